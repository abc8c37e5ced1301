/*
 * Declares the FormDataSetTypeDTO repository, which adds two report queries: one returns a single
 * string, the other a list of strings.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.FormDataSetTypeDTO;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.LinkedList;

public interface IFormDataSetTypeDTORepo extends IRepositoryBase<FormDataSetTypeDTO> {
    String getDataSetReport() throws Exception;
    LinkedList<String> getDataSetReportList() throws Exception;
}
