/*
 * Notification payload that adds a user id to the inherited message.
 */
package com.zenvotor.e_dataform.dto.gcmdto;

import com.google.gson.annotations.Expose;

public class DeactivateUserNotificationInfo extends NotificationTypeInfo {

    @Expose
    public String UserId;
}
