package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.repository.IRepositoryBase;
import com.zenvotor.e_dataform.utils.SortedFormItemList;

import java.util.List;
import java.util.UUID;

/**
 * Form item access, mostly keyed by the owning form id.
 */
public interface IFormItemRepo extends IRepositoryBase<FormItem>{
    SortedFormItemList getByFormId(UUID formId) throws Exception;
    /**
     * Takes the position to search from, the respondent type, and an order to jump to (0 for none).
     */
    FormItem getNextItem(UUID formId, int fromOrder, UUID respondentTypeId, int jumpToOrder) throws Exception;
    boolean saveBatch(List<FormItem> formItems, Form form) throws Exception;
}
