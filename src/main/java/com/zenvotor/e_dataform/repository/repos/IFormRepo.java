/*
 * Declares the Form repository, which adds a query for all forms and one for UUID and string pairs
 * held in android.util.Pair.
 */
package com.zenvotor.e_dataform.repository.repos;

import android.util.Pair;

import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;
import java.util.UUID;

public interface IFormRepo extends IRepositoryBase<Form>{
    List<Form> getAllForms() throws Exception;
    List<Pair<UUID, String>> getForms() throws Exception;
}
