/*
 * Sync notification payload that adds no fields beyond the inherited message.
 */
package com.zenvotor.e_dataform.dto.gcmdto;

public class SyncNotificationInfo extends NotificationTypeInfo{

}
