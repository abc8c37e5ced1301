/*
 * Describes a form row with a name, a category id, a top-level-location flag and a respondent type
 * label over the inherited UUID key. The respondent type and form item lists are ordinary fields
 * with no column annotation, so ORMLite neither stores nor loads them; callers fill them through
 * the list references the getters return.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@DatabaseTable
public class Form extends BaseDTO {
    public Form() {
    }

    public Form(UUID Id, String Name) {
        super(Id);
        this.Name = Name;
    }

    @DatabaseField
    private String Name;
    /**
     * Each new instance, including those ORMLite creates, starts with an empty list, so the
     * getters return an empty list rather than null.
     */
    private List<FormRespondentType> RespondentTypes = new ArrayList<>();
    private List<FormItem> FormItems = new ArrayList<>();

    @DatabaseField
    private UUID CategoryId;

    /**
     * Gives the column a false default in the table ORMLite creates.
     */
    @DatabaseField(defaultValue = "false")
    private boolean TopLevelLocationOnly;

    @DatabaseField
    private String RespondentTypeLabel;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }


    /**
     * Returns the live list, not a copy, so adding to it changes this form's contents.
     */
    public List<FormRespondentType> getRespondentTypes() {
        return RespondentTypes;
    }

    public List<FormItem> getFormItems() {
        return FormItems;
    }

    public UUID getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(UUID CategoryId) {
        this.CategoryId = CategoryId;
    }

    public boolean isTopLevelLocationOnly() {
        return TopLevelLocationOnly;
    }

    public void setTopLevelLocationOnly(boolean topLevelLocationOnly) {
        this.TopLevelLocationOnly = topLevelLocationOnly;
    }

    public String getRespondentTypeLabel() {
        return RespondentTypeLabel;
    }

    public void setRespondentTypeLabel(String RespondentTypeLabel) {
        this.RespondentTypeLabel = RespondentTypeLabel;
    }

    @Override
    public String toString() {
        // Omits the Id and both lists.
        return "Form{" +
                "Name='" + Name + '\'' +
                ", CategoryId=" + CategoryId +
                ", TopLevelLocationOnly=" + TopLevelLocationOnly +
                ", RespondentTypeLabel='" + RespondentTypeLabel + '\'' +
                '}';
    }
}
