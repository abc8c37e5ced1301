/*
 * Plain holder for one location choice: display name, id, level and nextStructureName.
 * LocationAdaptor shows the name and returns the whole object on a tap.
 */
package com.zenvotor.e_dataform.ui.formclasses.locationquestionutil;

import java.util.UUID;

public class LocationDataView {

    //region properties
    public String name;
    public UUID id;
    public int level;
    public String nextStructureName;
    //endregion

    //region constructors
    public LocationDataView(int level, UUID id, String name, String nextStructureName){
        this.level = level;
        this.id = id;
        this.name = name;
        this.nextStructureName = nextStructureName;
    }
    //endregion
}
