/*
 * Adds an IsActive flag to BaseDTO; the public field and the isActive/setActive pair read and
 * write the same value.
 */
package com.zenvotor.e_dataform.httpobjects;

import com.zenvotor.e_dataform.dto.BaseDTO;

public class TransferIds extends BaseDTO {

    public boolean IsActive;

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }
}
