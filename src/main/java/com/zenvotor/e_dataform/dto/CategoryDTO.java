/*
 * Holds a category row with name, display order, code, client id and an active flag over the
 * inherited UUID key. Its fields carry both ORMLite column annotations and Gson @Expose, so the
 * same object is stored locally and mapped to JSON; the inherited Id has no @Expose.
 */
package com.zenvotor.e_dataform.dto;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class CategoryDTO extends BaseDTO{


    public CategoryDTO()
    {

    }
    /**
     * Leaves Code and ClientId null and IsActive false.
     */
    public CategoryDTO(String Name, UUID Id, int displayOrder) {
        super(Id);
        this.Name = Name;
        this.DisplayOrder = displayOrder;
    }

    public CategoryDTO(UUID id, String Name, int displayOrder, String Code, String ClientId, boolean isActive) {
        super(id);
        this.Name = Name;
        this.DisplayOrder = displayOrder;
        this.Code = Code;
        this.ClientId = ClientId;
        this.IsActive = isActive;
    }

    @Expose
    @DatabaseField
    private String Name;


    @Expose
    @DatabaseField
    private int DisplayOrder;

    @Expose
    @DatabaseField
    private String Code;

    /**
     * A String column here, whereas CustomerDTO and CustomerTypeDTO keep ClientId as a UUID, so
     * comparing the two needs a conversion.
     */
    @Expose
    @DatabaseField
    private String ClientId;

    @Expose
    @DatabaseField
    private boolean IsActive;


    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String ClientId) {
        this.ClientId = ClientId;
    }

    /**
     * Bean-style accessor names isActive and setActive map to the field IsActive.
     */
    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean IsActive) {
        this.IsActive = IsActive;
    }



}
