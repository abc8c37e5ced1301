/*
 * Declares the lookup, save and delete calls shared by repositories of BaseDTO types, keyed by
 * UUID, and any of them may throw.
 */
package com.zenvotor.e_dataform.repository;

import com.zenvotor.e_dataform.dto.BaseDTO;

import java.util.UUID;

public interface IRepositoryBase<T extends BaseDTO> {
    public  T getById(UUID id) throws Exception;
    public  boolean  save(T dto) throws Exception;
    public boolean deleteById(UUID id) throws Exception;
    public void deleteAll() throws Exception;
}
