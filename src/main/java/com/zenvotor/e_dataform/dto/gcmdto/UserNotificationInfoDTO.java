/*
 * Holds one user's device registration for notifications. Every field declared here is private,
 * set only by the constructor and read through getters, since no setters are declared. The Expose
 * marks tell Gson which fields to include when it is set to filter on that annotation.
 */
package com.zenvotor.e_dataform.dto.gcmdto;

import com.zenvotor.e_dataform.dto.BaseDTO;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class UserNotificationInfoDTO extends BaseDTO {
    @Expose
    private UUID UserId;
    @Expose
    private String DeviceId;
    @Expose
    private String Description;
    @Expose
    private String Info;
    @Expose
    private int PlatformId;

    /**
     * The id goes to BaseDTO. The other arguments are stored as given, with no null or range
     * checks.
     */
    public UserNotificationInfoDTO(UUID id, UUID userId, String deviceId, String description, String info, int platformId) {
        super(id);
        UserId = userId;
        DeviceId = deviceId;
        Description = description;
        Info = info;
        PlatformId = platformId;
    }

    public UUID getUserId() {
        return UserId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDescription() {
        return Description;
    }

    public String getInfo() {
        return Info;
    }

    public int getPlatformId() {
        return PlatformId;
    }
}
