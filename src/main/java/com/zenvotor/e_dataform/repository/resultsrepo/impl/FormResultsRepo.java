/*
 * Persists form results and picks out the ones ready to upload, meaning Done is set and Sent is
 * not. The single-result lookups fill in the result's items through the injected item repository.
 * getUnsentResults returns results without items, sorted by result date. The status setters load
 * the row by id, change one flag and save the row back.
 */
package com.zenvotor.e_dataform.repository.resultsrepo.impl;

import android.location.Location;
import android.util.Log;

import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FormResultsRepo extends RepositoryBase<FormResult> implements IFormResultsRepo {
    /**
     * Used by both getReadyToSend overloads to attach items to the result they return.
     */
    IFormResultItemRepo formResultItemrepo;

    public FormResultsRepo(IDatabaseUtils databaseUtils, IFormResultItemRepo formResultItemrepo) {
        super(databaseUtils, FormResult.class, "FormResult");
        this.formResultItemrepo = formResultItemrepo;
    }

    @Override
    public int setIsDone(UUID formResultId) throws Exception {
        Log.d("FormResultsRepo", "setIsDoneformId: " + formResultId.toString());
        // The whole row is loaded and saved back, and the 1 or 0 mirrors the save's boolean rather
        // than a row count.
        FormResult formResult = databaseUtils.getById(formResultId, FormResult.class);
        formResult.setDone(true);
        return databaseUtils.save(formResult, FormResult.class) ? 1 : 0;
    }

    @Override
    public int setIsSent(UUID formResultId) throws Exception {
        FormResult formResult = databaseUtils.getById(formResultId, FormResult.class);
        formResult.setSent(true);
        return databaseUtils.save(formResult, FormResult.class) ? 1 : 0;
    }

    @Override
    public FormResult getReadyToSend() throws Exception {
        // Scans unsent rows in query order and returns the first one that is done, or null if none
        // is.
        List<FormResult> formResults = databaseUtils.getEntityDao(FormResult.class).queryForEq("Sent", false);
        for (FormResult formResult : formResults) {
            if (!formResult.isDone()) continue;
            // Items load only for the result being returned, not for the rows that were skipped.
            formResult.setFormResultItem(formResultItemrepo.getByFormResultId(formResult.getId()));
            return formResult;
        }
        return null;
    }

    @Override
    public boolean updateCordinates(UUID formResultId, Location location) throws Exception {
        // The row is read even when location is null; in that case nothing is saved and false is
        // returned.
        FormResult result = databaseUtils.getById(formResultId, FormResult.class);
        if (location != null) {
            result.setLatitude(location.getLatitude());
            result.setLongitude(location.getLongitude());
            return this.save(result);
        }
        return false;
    }

    @Override
    public List<FormResult> getUnsentResults() throws Exception {
        Log.d("FormResultsRepo", "getUnsentResults");
        Map<String, Object> mapvalues = new HashMap<>();
        mapvalues.put("Done", true);
        mapvalues.put("Sent", false);
        List<FormResult> unsentResults = databaseUtils.getEntityDao(FormResult.class).queryForFieldValues(mapvalues);
        try {
            // Earliest result date comes first. Equal dates compare as 0 and keep their relative
            // order, because Collections.sort is stable.
            Collections.sort(unsentResults, new Comparator<FormResult>() {
                @Override
                public int compare(FormResult o1, FormResult o2) {
                    if (o1.getResultDateTime().before(o2.getResultDateTime())) {
                        return -1;
                    } else if (o1.getResultDateTime().after(o2.getResultDateTime())) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return unsentResults;
    }

    @Override
    public FormResult getReadyToSend(UUID formId) throws Exception {
        List<FormResult> formResults = databaseUtils.getEntityDao(FormResult.class).queryForEq("Sent", false);
        Log.d("FormResultsRepo", "getReadyToSend => " + (formResults != null ? formResults.size() : "null"));

        if (formResults == null)
            return null;
        for (FormResult formResult : formResults) {
            Log.d("FormResultsRepo", "search formId  => " + formId.toString());
            Log.d("FormResultsRepo", "Form => " + formResult.toString());
            // The argument is compared with each result's own id, not with a form id. A result
            // whose id matches is still skipped unless it is done.
            if (!formResult.getId().equals(formId) || !formResult.isDone())
                continue;
            formResult.setFormResultItem(formResultItemrepo.getByFormResultId(formResult.getId()));
            return formResult;
        }
        return null;
    }

    @Override
    public boolean save(FormResult entity) throws Exception {
        return databaseUtils.save(entity, FormResult.class);
    }
}
