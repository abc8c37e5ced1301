/*
 * Pairs a CallCycleV2 with a clickable flag fixed at construction. CallCycleAdapterV2 reads the
 * flag to enable taps and to choose the card background.
 */
package com.zenvotor.e_dataform.ui.utils.callCycle;

import com.zenvotor.e_dataform.dto.callcycle.CallCycleV2;

public class CallCycleWrapperV2 {

    private CallCycleV2 callCycle;
    private boolean clickable;

    public CallCycleWrapperV2(CallCycleV2 callCycle, boolean clickable) {
        this.callCycle = callCycle;
        this.clickable = clickable;
    }

    public CallCycleV2 getCallCycle() {
        return callCycle;
    }

    public boolean isClickable() {
        return clickable;
    }
}
