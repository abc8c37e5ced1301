/*
 * Stores a respondent type, a name and code pair, as an ORMLite row tied to one Form.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class FormRespondentType extends BaseDTO {
    @DatabaseField
    private String Name;
    @DatabaseField
    private String Code;

    /**
     * No columnName is given, so ORMLite names the foreign column after the field, as Form_id, and
     * keeps only the Form's id there.
     */
    @DatabaseField(foreign = true)
    private Form Form;

    public FormRespondentType(){}
    public FormRespondentType(UUID Id, String name, String code) {
        super(Id);
        Name = name;
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    /**
     * Reads and writes the Form field despite the accessor name.
     */
    public Form getDformE() {
        return Form;
    }

    public void setDformE(Form form) {
        Form = form;
    }

    @Override
    public String toString() {
        return "FormRespondentType{" +
                "Name='" + Name + '\'' +
                ", Code='" + Code + '\'' +
                "} " + super.toString();
    }
}
