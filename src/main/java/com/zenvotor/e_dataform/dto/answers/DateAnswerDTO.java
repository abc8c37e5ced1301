/*
 * Answer that wraps one java.util.Date, tagged with FormItemType.Date and given a random id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.UUID;

public class DateAnswerDTO extends AnswerBase {

    public DateAnswerDTO(Date date){
        super(UUID.randomUUID());
        // The given Date object is stored as is, so a caller that later changes it also changes
        // this answer.
        Date = date;
    }

    @Expose
    private Date Date;

    public Date getDate() {
        return Date;
    }

    @Override
    public void setAnswerTypeRef() {
        AnswerTypeRef = FormItemType.Date.name();
    }
}
