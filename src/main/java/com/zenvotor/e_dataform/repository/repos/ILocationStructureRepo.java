/*
 * Declares a separate LocationStructure store that does not extend the base repository: a string
 * lookup by int id, the lowest level, save, and delete all.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.LocationStructure;

public interface ILocationStructureRepo{
    String getById(int id) throws Exception;
    int getLowestLevel() throws Exception;
    boolean save(LocationStructure locationStructure) throws Exception;
    void deleteAll() throws Exception;
}
