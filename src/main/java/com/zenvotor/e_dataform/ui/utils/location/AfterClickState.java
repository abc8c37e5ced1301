package com.zenvotor.e_dataform.ui.utils.location;

import java.util.UUID;

/**
 * What a tap on a location widget leads to: locationID is the location whose children are listed
 * next.
 */
public class AfterClickState {
    public UUID locationID;

    public AfterClickState(UUID locationID) {
        this.locationID = locationID;
    }
}
