/*
 * Keyboard types whose integer codes match their ordinals, 0 and 1.
 */
package com.zenvotor.e_dataform.enums;

public enum DKeyBoardType {
    Alphanumeric(0),
    Digit(1);

    public int value;

    DKeyBoardType(int value) {
        this.value = value;
    }
}
