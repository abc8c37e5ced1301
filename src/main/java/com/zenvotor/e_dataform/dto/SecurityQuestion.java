/*
 * Maps a security question, an int key and its text, to an ORMLite table; unlike the BaseDTO types
 * it declares its own primary key.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SecurityQuestion {
    /**
     * id = true makes this int the primary key, so each stored question needs a distinct Id.
     */
    @DatabaseField(id = true)
    private int Id;
    @DatabaseField
    private String Name;

    public SecurityQuestion() {
    }

    public SecurityQuestion(int id, String name) {
        Id = id;
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public String toString() {
        return "SecurityQuestion{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                '}';
    }
}
