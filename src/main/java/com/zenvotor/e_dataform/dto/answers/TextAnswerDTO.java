/*
 * Answer holding one free-text value, tagged with FormItemType.Text and given a random id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class TextAnswerDTO extends AnswerBase {

    public TextAnswerDTO(String text)
    {
        super(UUID.randomUUID());
        // The text is stored without trimming or null checks.
        Text = text;
    }
    @Expose
    private String Text;

    public String getText(){
        return Text;
    }

    @Override
    public void setAnswerTypeRef() {
        AnswerTypeRef = FormItemType.Text.name();
    }
}
