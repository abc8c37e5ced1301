/*
 * Answer holding a single code/name pair chosen from a dataset, tagged with
 * FormItemType.DatasetSingleChoice and identified by a random id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class DatasetSingleChoiceAnswerDTO extends AnswerBase {
    public DatasetSingleChoiceAnswerDTO(String code, String name){
        // Each construction draws a new random UUID, so the answer id never comes from the chosen
        // dataset item.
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
        AnswerTypeRef = FormItemType.DatasetSingleChoice.name();
    }
}
