/*
 * Adds to the shared repository contract a lookup and a bulk delete of result items, both keyed by
 * the owning result's id.
 */
package com.zenvotor.e_dataform.repository.resultsrepo;

import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;
import java.util.UUID;

public interface IFormResultItemRepo extends IRepositoryBase<FormResultItem> {

        List<FormResultItem> getByFormResultId(UUID formResultId) throws Exception;

        /**
         * The implementation returns true only when at least one row is deleted.
         */
        boolean deleteByFormId(UUID formId) throws Exception;
}
