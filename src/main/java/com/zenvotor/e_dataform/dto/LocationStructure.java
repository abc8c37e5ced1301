package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One level of the location hierarchy. Does not extend BaseDTO: the key is the level number.
 */
@DatabaseTable
public class LocationStructure {
    @DatabaseField(id = true)
    private int Id;
    @DatabaseField
    private String Name;

    public LocationStructure() {
    }

    public LocationStructure(int id, String name) {
        Id = id;
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
