/*
 * Answer holding one String value, tagged with FormItemType.TextList rather than Text, and given a
 * random id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class TextListAnswerDTO extends AnswerBase {

    /**
     * Each instance holds a single value, so several entries need several TextListAnswerDTO
     * objects.
     */
    public TextListAnswerDTO(String value)
    {
        super(UUID.randomUUID());

        Value = value;
    }

    @Expose
    private String Value;

    public String getValue() {
        return Value;
    }

    @Override
    public void setAnswerTypeRef() {
        AnswerTypeRef = FormItemType.TextList.name();
    }
}
