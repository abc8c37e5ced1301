/*
 * Adds to the shared repository contract status updates, send-queue queries and coordinate updates
 * for stored form results.
 */
package com.zenvotor.e_dataform.repository.resultsrepo;

import android.location.Location;

import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;
import java.util.UUID;

public interface IFormResultsRepo extends IRepositoryBase<FormResult> {

        /**
         * The implementation returns 1 when the changed row saves and 0 otherwise, so this is not
         * a row count.
         */
        int setIsDone(UUID formResultId) throws Exception;

        int setIsSent(UUID formResultId) throws Exception;

        FormResult getReadyToSend() throws Exception;

        FormResult getReadyToSend(UUID formId) throws Exception;

        boolean updateCordinates(UUID formResultId, Location location) throws Exception;

        List<FormResult> getUnsentResults() throws Exception;
}
