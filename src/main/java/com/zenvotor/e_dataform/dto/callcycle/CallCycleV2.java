/*
 * ORMLite table row for a planned outlet visit. It holds the same week, day, user, outlet, route
 * and form columns as CallCycle, plus coordinates, a visit date and an outlet id. Rows are built
 * from CallCycleDtoV2.mapper, start incomplete and can only be flagged complete. The form name is
 * set separately after construction.
 */
package com.zenvotor.e_dataform.dto.callcycle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

@DatabaseTable
public class CallCycleV2 {
    /**
     * Public, indexed primary key column; code outside the class can reassign it, which would
     * change which row an update targets.
     */
    @DatabaseField(id = true, index = true)
    public UUID id;
    @DatabaseField
    private int week;
    @DatabaseField
    private String dayOfWeek;
    @DatabaseField
    private UUID userId;
    @DatabaseField
    private String outletName;
    @DatabaseField
    private String outletCode;
    @DatabaseField
    private String route;
    @DatabaseField
    private UUID formId;
    /**
     * Persisted completion flag; it can only move from false to true through setCompleted.
     */
    @DatabaseField
    private boolean completed;
    /**
     * The constructor does not fill this column, so it stays null until setFormName is called.
     */
    @DatabaseField
    private String formName;
    /**
     * Plain double columns with no range checks; when the DTO's private values were never filled,
     * they arrive as 0.0.
     */
    @DatabaseField
    private double longitude;
    @DatabaseField
    private double latitude;
    /**
     * May be null when the source DTO had no visit date.
     */
    @DatabaseField
    private Date visitDate;
    /**
     * This outlet id sits alongside outletCode and outletName; nothing here checks that they
     * match.
     */
    @DatabaseField
    private UUID outletId;

    /**
     * No-argument constructor for ORMLite, which creates the object this way when loading a row
     * and then sets its fields.
     */
    public CallCycleV2() {
    }

    /**
     * Longitude comes before latitude here; passing them the other way round would silently swap
     * the stored coordinates.
     */
    public CallCycleV2(UUID id, int week, String dayOfWeek, UUID userId, String outletName, String outletCode, String route, UUID formId, double longitude, double latitude, Date visitDate, UUID outletId) {
        this.id = id;
        this.week = week;
        this.dayOfWeek = dayOfWeek;
        this.userId = userId;
        this.outletName = outletName;
        this.outletCode = outletCode;
        this.route = route;
        this.formId = formId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.visitDate = visitDate;
        this.outletId = outletId;
        // Every new row starts incomplete.
        this.completed = false;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public int getWeek() {
        return week;
    }

    public UUID getId() {
        return id;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public UUID getUserId() {
        return userId;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getOutletCode() {
        return outletCode;
    }

    public String getRoute() {
        return route;
    }

    public UUID getFormId() {
        return formId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getFormName() {
        return formName;
    }

    /**
     * Changes only the in-memory flag; the row must be saved again for the change to be stored.
     */
    public void setCompleted(){
        this.completed = true;
    }
}
