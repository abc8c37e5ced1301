/*
 * Declares the FormDataSetDTO repository. It adds a fetch of one type's data sets as a
 * SortedDataSetArray and a delete by type that returns an int.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.FormDataSetDTO;
import com.zenvotor.e_dataform.repository.IRepositoryBase;
import com.zenvotor.e_dataform.ui.utils.SortedDataSetArray;

import java.util.UUID;

public interface IFormDataSetDTORepo extends IRepositoryBase<FormDataSetDTO> {
    SortedDataSetArray getByDataSetTypeId(UUID dataSetTypeId) throws Exception;
    int deleteByType(UUID id) throws Exception;
}
