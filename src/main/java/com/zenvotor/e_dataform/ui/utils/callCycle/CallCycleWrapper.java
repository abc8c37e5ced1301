/*
 * Pairs a CallCycle with a clickable flag fixed at construction. CallCycleAdapter reads the flag
 * to enable taps and to choose the card background.
 */
package com.zenvotor.e_dataform.ui.utils.callCycle;

import com.zenvotor.e_dataform.dto.callcycle.CallCycle;

public class CallCycleWrapper {

    private CallCycle callCycle;
    private boolean clickable;

    public CallCycleWrapper(CallCycle callCycle, boolean clickable) {
        this.callCycle = callCycle;
        this.clickable = clickable;
    }

    public CallCycle getCallCycle() {
        return callCycle;
    }

    public boolean isClickable() {
        return clickable;
    }
}
