/*
 * Wraps a single notification payload in one Gson-exposed field.
 */
package com.zenvotor.e_dataform.dto.gcmdto;

import com.google.gson.annotations.Expose;

public class NotificationData {

    @Expose
    public NotificationTypeInfo info;
}
