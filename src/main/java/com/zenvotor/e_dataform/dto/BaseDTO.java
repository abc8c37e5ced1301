/*
 * Supplies the indexed UUID primary key shared by the ORMLite entities that extend it, along with
 * the empty constructor ORMLite needs and a toString of the key.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;

/**
 * Base entity identified by a UUID primary key
 *
 */

public class BaseDTO {


    @DatabaseField(id = true, index = true)
    private UUID Id;

    public BaseDTO(UUID id) {
        Id = id;
    }

    public BaseDTO() {

    }

    public UUID getId() {
        return Id;
    }
    public void setId(UUID id){
        this.Id = id;
    }

    @Override
    public String toString() {
        return "BaseDTO{" +
                "Id=" + Id +
                '}';
    }
}
