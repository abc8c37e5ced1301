/*
 * Declares the FormRespondentType repository. Entries are fetched by a form UUID, and a list of
 * entries is saved in a batch against a given Form.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormRespondentType;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;
import java.util.UUID;

public interface IFormRespondentTypeRepo extends IRepositoryBase<FormRespondentType> {
    List<FormRespondentType> getByFormId(UUID formId) throws Exception;
    boolean saveBatch(List<FormRespondentType> formRespondentTypes, Form form) throws Exception;
}
