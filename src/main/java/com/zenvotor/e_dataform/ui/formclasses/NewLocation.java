/*
 * Callback contract with one newLocationData overload per fragment type, chosen by the argument's
 * static type.
 */
package com.zenvotor.e_dataform.ui.formclasses;

public interface NewLocation {
    void newLocationData(DropPinFragment fragment);
    void newLocationData(LocationPinFragment fragment);
    void newLocationData(NewAddOutletFragment fragment);
    void newLocationData(CustomerListFragment fragment);
    void newLocationData(CustomerMapFragment fragment);
}
