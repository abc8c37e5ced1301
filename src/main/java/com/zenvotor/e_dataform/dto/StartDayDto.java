/*
 * Records the start of a day as an ORMLite row with the user, time, position and remarks, using
 * public fields and a nullable sent flag.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

@DatabaseTable
public class StartDayDto {

    @DatabaseField(id = true, index = true)
    public UUID Id;
    @DatabaseField
    public UUID UserId;
    @DatabaseField
    public Date StartDateTime;
    @DatabaseField
    public double Latitude;
    @DatabaseField
    public double Longitude;
    @DatabaseField
    public String Remarks;
    /**
     * Boxed, so a row can hold null as well as true and false.
     */
    @DatabaseField
    public Boolean sent;
}
