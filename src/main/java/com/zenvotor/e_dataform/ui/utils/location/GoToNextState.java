package com.zenvotor.e_dataform.ui.utils.location;

import java.util.UUID;

/**
 * The last widget was tapped: its level is picked (again) from the children of locationID.
 */
public class GoToNextState extends AfterClickState {
    public GoToNextState(UUID locationID) {
        super(locationID);
    }
}
