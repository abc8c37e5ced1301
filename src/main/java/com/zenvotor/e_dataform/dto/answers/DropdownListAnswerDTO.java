/*
 * Answer for a dropdown pick that keeps both the option's value and its display text, tagged with
 * FormItemType.DropdownList and identified by a random id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class DropdownListAnswerDTO extends AnswerBase {

    public DropdownListAnswerDTO(String value, String text)
    {
        // Value and Text are kept separately because they can differ, so a reader needs getValue
        // for the stored key.
        super(UUID.randomUUID());
        Value = value;
        Text = text;
    }
    @Expose
    private String Value;

    @Expose
    private String Text;

    public String getValue() {
        return Value;
    }

    public String getText() {
        return Text;
    }

    @Override
    public void setAnswerTypeRef() {
        AnswerTypeRef = FormItemType.DropdownList.name();
    }
}
