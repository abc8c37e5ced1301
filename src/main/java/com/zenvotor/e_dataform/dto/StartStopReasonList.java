/*
 * Holds a named reason with an int type as an ORMLite row. It has getters but no setters, so
 * values come from the constructor or from ORMLite, which fills the fields by reflection after
 * calling the no-arg constructor.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class StartStopReasonList extends BaseDTO {

    @DatabaseField
    private String Name;
    @DatabaseField
    private int ReasonType;

    public StartStopReasonList() {
    }

    public StartStopReasonList(UUID id, String name, int reasonType) {
        super(id);
        Name = name;
        ReasonType = reasonType;
    }

    public String getName() {
        return Name;
    }

    public int getReasonType() {
        return ReasonType;
    }
}
