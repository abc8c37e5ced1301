/*
 * Describes one dataset type as an ORMLite table row: a name, a code, a client id, a client name
 * and an integer count on top of the UUID key inherited from BaseDTO. Instances come either from
 * the six-argument constructor or from ORMLite, which uses the empty constructor and then fills
 * the columns.
 */
package com.zenvotor.e_dataform;

import com.zenvotor.e_dataform.dto.BaseDTO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * Stores a dataform dataset type
 *
 */

@DatabaseTable
public class FormDataSetTypeDTO extends BaseDTO {

    @DatabaseField
    private String Name;
    @DatabaseField
    private String Code;
    @DatabaseField
    private UUID ClientId;
    @DatabaseField
    private String ClientName;
    /**
     * A primitive int, so an object or row that never sets it reads as 0, not null.
     */
    @DatabaseField
    private int Count;



    public FormDataSetTypeDTO(UUID id, String Name, String Code, UUID ClientId, String ClientName, int Count) {
        super(id);

        this.Name = Name;
        this.Code = Code;
        this.ClientId = ClientId;
        this.ClientName = ClientName;
        this.Count = Count;
    }

    /**
     * Needed by ORMLite to build objects read from the table; every field, including the inherited
     * Id, stays null or 0 until filled.
     */
    public FormDataSetTypeDTO() {

    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public UUID getClientId() {
        return ClientId;
    }

    public void setClientId(UUID clientId) {
        this.ClientId = clientId;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        this.ClientName = clientName;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        this.Count = count;
    }
}
