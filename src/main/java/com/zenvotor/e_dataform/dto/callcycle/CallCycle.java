/*
 * ORMLite table row for one planned visit in a call cycle: the week and day, the user, the outlet
 * name, code and route, and the form to fill in. Rows start incomplete and can only be flagged
 * complete, and the form name is set separately after construction. CallCycleDto builds instances
 * through the full constructor.
 */
package com.zenvotor.e_dataform.dto.callcycle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class CallCycle {
    /**
     * Primary key column, also indexed. Unlike the other fields it is public, so code outside the
     * class can change it directly.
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
     * Stored as a column, so the flag survives reloads from the database.
     */
    @DatabaseField
    private boolean completed;
    /**
     * The constructor does not set this column, so it stays null until setFormName is called.
     */
    @DatabaseField
    private String formName;

    /**
     * No-argument constructor for ORMLite, which creates the object this way when reading a row
     * and then fills its fields.
     */
    public CallCycle() {
    }

    public CallCycle(UUID id, int week, String dayOfWeek, UUID userId, String outletName, String outletCode, String route, UUID formId) {
        this.id = id;
        this.week = week;
        this.dayOfWeek = dayOfWeek;
        this.userId = userId;
        this.outletName = outletName;
        this.outletCode = outletCode;
        this.route = route;
        this.formId = formId;
        // New rows always start as not completed, whatever the source data held.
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
     * One-way: nothing here sets completed back to false, and the change is only stored once the
     * row is written back.
     */
    public void setCompleted(){
        this.completed = true;
    }
}
