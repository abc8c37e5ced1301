/*
 * Represents one form submission that ORMLite persists and Gson carries as JSON. Columns come only
 * from the DatabaseField fields. The answer list, DeviceId and device have none, so they live in
 * memory and serialized output but not in this table's row. The link between a result and its
 * items is held on the item rows through their foreign field, not here. Done and Sent start false
 * in both constructors and change only through their setters.
 */
package com.zenvotor.e_dataform.dto.resultsdto;

import com.zenvotor.e_dataform.dto.BaseDTO;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@DatabaseTable
public class FormResult extends BaseDTO {

    @DatabaseField
    private UUID RespondentTypeId;

    /**
     * Indexed, so database queries that filter on FormId can use the index.
     */
    @DatabaseField(index = true)
    private UUID FormId;

    /**
     * Not a column, so ORMLite ignores it. Items must be stored as their own rows, each pointing
     * back to this result. The element type is the raw FormResultItem class.
     */
    private List<FormResultItem> FormResultItem;

    @DatabaseField
    private boolean Done;

    @DatabaseField
    private boolean Sent;

    @DatabaseField
    private double Longitude;

    @DatabaseField
    private double Latitude;

    @DatabaseField
    private String Username;

    @DatabaseField
    private UUID LocationId;

    @DatabaseField
    private Date ResultDateTime;

    @DatabaseField
    private String AppVersion;

    @DatabaseField
    private String UserTaskRef;

    @DatabaseField
    private String CallCycleId;


    /**
     * Has no DatabaseField, so it is not stored in this table.
     */
    private String DeviceId;

    /**
     * Not stored in the table. Gson reads and writes it under the Device key.
     */
    @SerializedName("Device")
    private Device device;

    /**
     * ORMLite needs this no-argument constructor to build rows, and Gson uses it when present. The
     * id is left to BaseDTO, and the item list starts empty.
     */
    public FormResult() {
        Done = false;
        Sent = false;
        FormResultItem = new ArrayList<>();
    }

    /**
     * The item list always starts empty here. DeviceId and device stay null until their setters
     * run.
     */
    public FormResult(UUID id, UUID respondentTypeId, UUID formId, boolean done, boolean sent, double longitude, double latitude, String username, UUID locationId, Date resultDateTime, String appVersion, String userTaskRef, String callCycleId) {
        super(id);
        RespondentTypeId = respondentTypeId;
        FormId = formId;
        Done = done;
        Sent = sent;
        Longitude = longitude;
        Latitude = latitude;
        this.Username = username;
        this.LocationId = locationId;
        ResultDateTime = resultDateTime;
        AppVersion = appVersion;
        FormResultItem = new ArrayList<>();
        UserTaskRef = userTaskRef;
        CallCycleId = callCycleId;
    }

    public UUID getRespondentTypeId() {
        return RespondentTypeId;
    }

    public void setRespondentTypeId(UUID respondentTypeId) {
        RespondentTypeId = respondentTypeId;
    }

    public UUID getFormId() {
        return FormId;
    }

    public void setFormId(UUID formId) {
        FormId = formId;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this result directly.
     */
    public List<FormResultItem> getFormResultItem() {
        return FormResultItem;
    }

    /**
     * Stores the given reference as is. A null is accepted and is replaced by a new list on the
     * next addFormResultItem call.
     */
    public void setFormResultItem(List<FormResultItem> formResultItems) {
        FormResultItem = formResultItems;
    }

    /**
     * Creates the list lazily when it is null, so adding after setFormResultItem(null) still
     * works. Duplicates are not checked, so adding the same item twice stores it twice.
     */
    public void addFormResultItem(FormResultItem formResultItem) {
        if (this.FormResultItem == null) {
            this.FormResultItem = new ArrayList<>();
        }
        this.FormResultItem.add(formResultItem);
    }

    public boolean isDone() {
        return Done;
    }

    public void setDone(boolean done) {
        Done = done;
    }

    public boolean isSent() {
        return Sent;
    }

    public void setSent(boolean sent) {
        Sent = sent;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    public UUID getLocationId() {
        return LocationId;
    }

    public void setLocationId(UUID locationId) {
        LocationId = locationId;
    }

    public Date getResultDateTime() {
        return ResultDateTime;
    }

    public void setResultDateTime(Date resultDateTime) {
        ResultDateTime = resultDateTime;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Prints the item list through each item's own toString. UserTaskRef, CallCycleId, DeviceId
     * and device are left out of the text.
     */
    @Override
    public String toString() {
        return "FormResult{" +
                "RespondentTypeId=" + RespondentTypeId +
                ", FormId=" + FormId +
                ", FormResultItem=" + FormResultItem +
                ", Done=" + Done +
                ", Sent=" + Sent +
                ", Longitude=" + Longitude +
                ", Latitude=" + Latitude +
                ", Username='" + Username + '\'' +
                ", LocationId=" + LocationId +
                ", ResultDateTime=" + ResultDateTime +
                ", AppVersion='" + AppVersion + '\'' +
                '}';
    }
}
