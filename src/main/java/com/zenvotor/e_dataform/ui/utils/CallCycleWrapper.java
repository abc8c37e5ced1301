/*
 * Pairs a CallCycle with a flag saying whether its row may be tapped; both are set once in the
 * constructor and only read afterwards.
 */
package com.zenvotor.e_dataform.ui.utils;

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
