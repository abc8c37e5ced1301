/*
 * Stores one form-item-to-respondent-type pairing as a database row; the full constructor sets
 * both ids and the row id, and the empty constructor lets ORMLite create the object before filling
 * its fields from a row.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * Links a form item to a respondent type that is asked it.
 */
@DatabaseTable
public class FormItemRespondentType extends BaseDTO {
    @DatabaseField
    private UUID FormItemId;
    /**
     * Unlike FormItemId, the respondent type id is stored as text rather than as a UUID.
     */
    @DatabaseField
    private String RespondentTypeId;

    public FormItemRespondentType() {
    }

    public FormItemRespondentType(UUID id, UUID formItemId, String respondentTypeId) {
        super(id);
        FormItemId = formItemId;
        RespondentTypeId = respondentTypeId;
    }

    public UUID getFormItemId() {
        return FormItemId;
    }

    public String getRespondentTypeId() {
        return RespondentTypeId;
    }

    @Override
    public String toString() {
        // Prints its own fields first, then the BaseDTO text.
        return "FormItemRespondentType{" +
                "FormItemId=" + FormItemId +
                ", RespondentTypeId='" + RespondentTypeId + '\'' +
                "} " + super.toString();
    }
}
