/*
 * Stores one place in the location tree as a database row: the full constructor sets every column,
 * and the getters expose the name, the parent link, the level and the name of the level below.
 * Children are found by matching their ParentId to this row's id, as LocationTownRepo does.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * One location in the location hierarchy; ParentId links it to the location one level up and
 * LocationStructureId is its level (see LocationStructure).
 */
@DatabaseTable
public class LocationTown extends BaseDTO {
    @DatabaseField
    private String Name;
    @DatabaseField
    private UUID ParentId;
    @DatabaseField
    private String FullName;
    @DatabaseField
    private String Code;
    @DatabaseField
    private String Description;
    @DatabaseField
    private int LocationStructureId;
    /**
     * The label for the level below is kept on the row itself, so it can be read without a lookup
     * in LocationStructure.
     */
    @DatabaseField
    private String NextLocationStructureName;
    @DatabaseField
    private boolean IsDeleted;

    /**
     * ORMLite uses this empty constructor to build the object before it copies in the column
     * values.
     */
    public LocationTown() {
    }

    public LocationTown(UUID id, String name, UUID parentId, String fullName, String code, String description,
                        int locationStructureId, String nextLocationStructureName, boolean isDeleted) {
        // The row id goes to BaseDTO; the rest of the constructor only copies arguments.
        super(id);
        Name = name;
        ParentId = parentId;
        FullName = fullName;
        Code = code;
        Description = description;
        LocationStructureId = locationStructureId;
        NextLocationStructureName = nextLocationStructureName;
        IsDeleted = isDeleted;
    }

    public String getName() {
        return Name;
    }

    public UUID getParentId() {
        return ParentId;
    }

    public int getLocationStructureId() {
        return LocationStructureId;
    }

    public String getNextLocationStructureName() {
        return NextLocationStructureName;
    }

    @Override
    public String toString() {
        // Prints only Name, ParentId and the level; FullName, Code, Description, the next level
        // name and IsDeleted are left out.
        return "LocationTown{" +
                "Name='" + Name + '\'' +
                ", ParentId=" + ParentId +
                ", LocationStructureId=" + LocationStructureId +
                "} " + super.toString();
    }
}
