/*
 * Abstract base giving each notification payload an exposed message string.
 */
package com.zenvotor.e_dataform.dto.gcmdto;

import com.google.gson.annotations.Expose;

public abstract  class NotificationTypeInfo {

    @Expose
    public String Message;
}
