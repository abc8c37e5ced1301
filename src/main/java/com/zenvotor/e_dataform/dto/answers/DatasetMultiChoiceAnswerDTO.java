/*
 * Answer holding one code/name pair picked from a dataset, tagged with
 * FormItemType.DatasetMultiChoice and identified by a random id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class DatasetMultiChoiceAnswerDTO extends AnswerBase {

    public DatasetMultiChoiceAnswerDTO(String code, String name)
    {
        // The id is generated here rather than passed in, so callers cannot reuse an existing
        // answer id.
        super(UUID.randomUUID());

        Code = code;
        Name = name;
    }

    @Expose
    private String Code;

    @Expose
    private String Name;

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    @Override
    public void setAnswerTypeRef() {
        AnswerTypeRef = FormItemType.DatasetMultiChoice.name();
    }
}
