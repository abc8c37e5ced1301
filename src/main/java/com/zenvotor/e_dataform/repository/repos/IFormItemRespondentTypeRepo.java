/*
 * Declares the FormItemRespondentType repository. Entries are fetched by a form item UUID, and a
 * list of entries is saved in a batch against a given FormItem.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemRespondentType;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;
import java.util.UUID;

public interface IFormItemRespondentTypeRepo extends IRepositoryBase<FormItemRespondentType> {
    List<FormItemRespondentType> getByFormItemId(UUID formItemId) throws Exception;
    boolean saveBatch(List<FormItemRespondentType> formItemRespondentTypes, FormItem formItem) throws Exception;
}
