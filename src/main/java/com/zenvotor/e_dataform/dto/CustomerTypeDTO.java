/*
 * Stores a customer type row with a name, a code and a client UUID over the inherited key; ORMLite
 * persists it, and Gson maps it field by field through @Expose.
 */
package com.zenvotor.e_dataform.dto;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class CustomerTypeDTO extends BaseDTO {


    /**
     * Used by ORMLite when reading rows; all fields start null until filled.
     */
    public CustomerTypeDTO() {
    }

    public CustomerTypeDTO(UUID Id, String Name, String Code, UUID ClientId) {
        super(Id);

        this.Name = Name;
        this.Code = Code;
        this.ClientId = ClientId;
    }
    @Expose
    @DatabaseField
    private String Name;
    @Expose
    @DatabaseField
    private String Code;
    /**
     * Kept as a UUID, unlike the String ClientId in CategoryDTO.
     */
    @Expose
    @DatabaseField
    private UUID ClientId;

    public String getName() {
        return Name;
    }

    public String getCode() {
        return Code;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public UUID getClientId() {
        return ClientId;
    }

    public void setClientId(UUID ClientId) {
        this.ClientId = ClientId;
    }
}
