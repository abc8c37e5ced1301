/*
 * Transfer shape for a call cycle with public, capitalised fields; mapper turns it into a
 * CallCycle row.
 */
package com.zenvotor.e_dataform.dto.callcycle;

import java.util.UUID;

public class CallCycleDto {
    public UUID Id;
    public int Week;
    public String DayOfWeek;
    public UUID UserId;
    public String OutletName;
    public String OutletCode;
    public String Route;
    public UUID FormId;

    /**
     * Copies each field by position into the CallCycle constructor, which also sets completed to
     * false and leaves formName null.
     */
    public CallCycle mapper() {
        return new CallCycle(Id, Week, DayOfWeek, UserId, OutletName, OutletCode, Route, FormId);
    }
}
