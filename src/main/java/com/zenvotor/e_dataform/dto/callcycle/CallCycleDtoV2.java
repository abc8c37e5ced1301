/*
 * Transfer shape for the extended call cycle, adding coordinates, a visit date and an outlet id;
 * mapper turns it into a CallCycleV2 row.
 */
package com.zenvotor.e_dataform.dto.callcycle;

import java.util.Date;
import java.util.UUID;

public class CallCycleDtoV2 {
    public UUID Id;
    public int Week;
    public String DayOfWeek;
    public UUID UserId;
    public String OutletName;
    public String OutletCode;
    public String Route;
    public UUID FormId;
    /**
     * These four fields are private and nothing in this class assigns them, so they stay 0.0 or
     * null unless filled by reflection.
     */
    private double Longitude;
    private double Latitude;
    private Date VisitDate;
    private UUID OutletId;

    /**
     * Note the argument order: Longitude goes before Latitude, which matches the CallCycleV2
     * constructor.
     */
    public CallCycleV2 mapper() {
        return new CallCycleV2(Id, Week, DayOfWeek, UserId, OutletName, OutletCode, Route, FormId, Longitude, Latitude, VisitDate, OutletId);
    }
}
