/*
 * Holds one dataset value row with a code, a name, a filter string and the id of its dataset type,
 * over the inherited UUID key. DataSetTypeId is an indexed column, so queries that select all
 * values of one type can use the index.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * Stores data of the values of a dataform dataset
 *
 */

@DatabaseTable
public class FormDataSetDTO extends BaseDTO {

    @DatabaseField
    private String Code;

    @DatabaseField
    private String Name;

    /**
     * Public as well as reachable through its getter and setter, so it can be changed without
     * going through setDataSetTypeId.
     */
    @DatabaseField(index = true)
    public UUID DataSetTypeId;

    @DatabaseField
    private String Filter;


    public FormDataSetDTO() {

    }

    public FormDataSetDTO(UUID id, String Code, String Name, UUID DataSetTypeId, String Filter) {
        super(id);

        this.Code = Code;
        this.Name = Name;
        this.DataSetTypeId = DataSetTypeId;
        this.Filter = Filter;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public UUID getDataSetTypeId() {
        return DataSetTypeId;
    }

    public void setDataSetTypeId(UUID DataSetTypeId) {
        this.DataSetTypeId = DataSetTypeId;
    }

    public String getFilter() {
        return this.Filter;
    }

    public void setFilter(String Filter) {
        this.Filter = Filter;
    }

    @Override
    public String toString() {
        // Appends BaseDTO's text, so a value with Code "A", Name "B" and no filter prints
        // FormDataSetDTO{Code='A', Name='B', DataSetTypeId=..., Filter='null'} BaseDTO{Id=...}.
        return "FormDataSetDTO{" +
                "Code='" + Code + '\'' +
                ", Name='" + Name + '\'' +
                ", DataSetTypeId=" + DataSetTypeId +
                ", Filter='" + Filter + '\'' +
                "} " + super.toString();
    }
}
