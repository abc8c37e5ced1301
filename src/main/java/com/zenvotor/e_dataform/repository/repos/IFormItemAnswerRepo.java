/*
 * Declares the FormItemAnswer repository. Answers are listed and deleted by a form item UUID, and
 * a list of answers is saved in a batch against a given FormItem.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemAnswer;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;
import java.util.UUID;

public interface IFormItemAnswerRepo extends IRepositoryBase<FormItemAnswer>{
    void deleteByFormId(UUID formItemId) throws Exception;
    List<FormItemAnswer> getAnswerItems(UUID formItemId) throws Exception;
    boolean saveBatch(List<FormItemAnswer> formItemAnswers, FormItem formItem) throws Exception;
}
