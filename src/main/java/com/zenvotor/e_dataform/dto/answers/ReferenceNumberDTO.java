/*
 * Answer carrying a reference number kept as a String, tagged with FormItemType.ReferenceNumber
 * and given a random id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class ReferenceNumberDTO extends AnswerBase {

    public ReferenceNumberDTO(String referenceNumber){
        super(UUID.randomUUID());
        // Because it is a String, leading zeros and non-digit characters are kept exactly as
        // entered.
        ReferenceNumber = referenceNumber;
    }

    @Expose
    private String ReferenceNumber;

    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    @Override
    public void setAnswerTypeRef() {
        AnswerTypeRef = FormItemType.ReferenceNumber.name();
    }
}
