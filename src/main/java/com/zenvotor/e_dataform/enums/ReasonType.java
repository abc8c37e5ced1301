/*
 * Day reason kinds with codes 1 and 2, each one above its ordinal.
 */
package com.zenvotor.e_dataform.enums;

public enum ReasonType {
    StartDay(1),
    EndDay(2);


    public int value;

    ReasonType(int value) {
        this.value = value;
    }
}
