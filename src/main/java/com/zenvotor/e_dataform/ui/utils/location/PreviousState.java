package com.zenvotor.e_dataform.ui.utils.location;

import java.util.UUID;

/**
 * An earlier widget was tapped: the widgets after it are gone, and its level is picked again from
 * the children of locationID.
 */
public class PreviousState extends AfterClickState {
    public PreviousState(UUID locationID) {
        super(locationID);
    }
}
