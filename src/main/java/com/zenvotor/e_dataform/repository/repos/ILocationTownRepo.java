/*
 * Declares the LocationTown repository. Towns are fetched by parent as a raw Cursor for a list of
 * ids or as a list for one id, and children can be counted.
 */
package com.zenvotor.e_dataform.repository.repos;

import android.database.Cursor;

import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;

public interface ILocationTownRepo extends IRepositoryBase<LocationTown>{
    Cursor getTownByParent(List<String> parentIds) throws Exception;
    List<LocationTown> getByParentId(String parentId) throws Exception;
    int getAvailableChildren(String parentId) throws Exception;
}
