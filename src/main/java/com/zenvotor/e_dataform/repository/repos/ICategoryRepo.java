/*
 * Declares the category repository: the base repository operations for CategoryDTO, plus getList,
 * which returns lists of Form keyed by string.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.CategoryDTO;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.HashMap;
import java.util.List;

public interface ICategoryRepo extends IRepositoryBase<CategoryDTO> {
    HashMap<String, List<Form>> getList() throws Exception;
}
