/*
 * Stores a row holding an end date-time, coordinates, remarks, a user id and a sent flag as an
 * ORMLite table with public fields and its own UUID key instead of extending BaseDTO.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

@DatabaseTable
public class EndDayDto {

    @DatabaseField(id = true, index = true)
    public UUID Id;

    @DatabaseField
    public Date EndDateTime;

    @DatabaseField
    public double Latitude;

    @DatabaseField
    public double Longitude;

    @DatabaseField
    public String Remarks;

    @DatabaseField
    public UUID UserId;

    @DatabaseField
    public Boolean sent;
}
