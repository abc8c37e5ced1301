/*
 * Stores LocationTown rows and finds a town's children by parent id in three forms: entities
 * through the ORMLite DAO, a count, or a raw cursor for list adapters. The cursor query bypasses
 * the DAO and casts databaseUtils to DatabaseUtils, so that call needs the concrete class to have
 * been injected.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.ILocationTownRepo;
import com.zenvotor.e_dataform.utils.database.DatabaseUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LocationTownRepo extends RepositoryBase<LocationTown> implements ILocationTownRepo {

    public LocationTownRepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, LocationTown.class, "LocationTown");
    }

    @Override
    public boolean save(LocationTown locationTown) throws Exception {
        return databaseUtils.save(locationTown, DataClass);
    }

    /**
     * The ids and names of the towns under any of the given parents, ordered by name.
     */
    @Override
    public Cursor getTownByParent(List<String> parentIds) throws Exception {
        // One placeholder per id, for example three ids give "?,?,?", so the ids are bound as
        // arguments rather than pasted into the SQL.
        String in = TextUtils.join(",", Collections.nCopies(parentIds.size(), "?"));
        // id is aliased to _id because Android's CursorAdapter requires a column of that name. The
        // cast throws ClassCastException for any other IDatabaseUtils.
        return ((DatabaseUtils) databaseUtils).getReadableDatabase().rawQuery(
                "SELECT id as _id, Name as name FROM LocationTown WHERE ParentId IN (" + in + ") ORDER BY Name",
                parentIds.toArray(new String[0]));
    }

    @Override
    public List<LocationTown> getByParentId(String parentId) throws Exception {
        // UUID.fromString throws IllegalArgumentException on text that is not a UUID, before any
        // query runs.
        return databaseUtils.getEntityDao(LocationTown.class).queryForEq("ParentId", UUID.fromString(parentId));
    }

    @Override
    public int getAvailableChildren(String parentId) throws Exception {
        // countOf gives a long, which is narrowed to int here.
        return (int) databaseUtils.getEntityDao(LocationTown.class).queryBuilder()
                .where().eq("ParentId", UUID.fromString(parentId)).countOf();
    }
}
