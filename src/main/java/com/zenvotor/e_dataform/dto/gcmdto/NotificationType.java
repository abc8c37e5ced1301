/*
 * Names the four notification kinds; their ordinals follow declaration order.
 */
package com.zenvotor.e_dataform.dto.gcmdto;

public enum  NotificationType {
    DeactivateUser,
    Sync,
    Message,
    Upgrade
}
