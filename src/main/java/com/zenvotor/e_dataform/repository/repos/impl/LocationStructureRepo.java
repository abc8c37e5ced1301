/*
 * Stores and reads location structure rows through the database utilities directly rather than
 * through RepositoryBase. Bulk work uses raw SQL, while single lookups go through a DAO by integer
 * id.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.database.Cursor;

import com.zenvotor.e_dataform.dto.LocationStructure;
import com.zenvotor.e_dataform.repository.repos.ILocationStructureRepo;
import com.zenvotor.e_dataform.utils.database.DatabaseUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.j256.ormlite.dao.Dao;

public class LocationStructureRepo implements ILocationStructureRepo{

    IDatabaseUtils _databaseUtils;

    public LocationStructureRepo(IDatabaseUtils _databaseUtils){
        this._databaseUtils = _databaseUtils;
    }

    @Override
    public boolean save(LocationStructure locationStructure) throws Exception {
        return this._databaseUtils.save(locationStructure, LocationStructure.class);
    }

    @Override
    public int getLowestLevel() throws Exception {
        // The highest id is reported as the lowest level; -1 comes back only when the cursor is
        // null or has no first row.
        Cursor cursor = this._databaseUtils.executeQuery("SELECT MAX(id) FROM LocationStructure");

        if(cursor != null && cursor.moveToFirst()){

            return cursor.getInt(0);
        }

        return -1;
    }

    @Override
    public void deleteAll() throws Exception {
        // Removes every row of the table in one raw statement.
        this._databaseUtils.executeQuery("DELETE FROM LocationStructure");
    }

    @Override
    public String getById(int id) throws Exception {

        // Needs the utilities to be the concrete DatabaseUtils, since getDao is reached through a
        // cast. A missing id yields an empty string instead of null.
        LocationStructure locationStructure = (LocationStructure)((Dao)((DatabaseUtils)this._databaseUtils).getDao(LocationStructure.class)).queryForId(id);

        if(locationStructure !=null)
            return locationStructure.getName();
        else return "";
    }
}
