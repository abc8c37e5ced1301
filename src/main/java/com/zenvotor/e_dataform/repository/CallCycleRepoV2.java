/*
 * Follows the same flow as the CallCycle repository, but for CallCycleV2 records. save checks that
 * the referenced form exists, keeps a completed flag that is already stored, and copies the form's
 * name onto the cycle. updateDone marks a stored cycle as completed.
 */
package com.zenvotor.e_dataform.repository;

import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleV2;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.List;
import java.util.UUID;

public class CallCycleRepoV2 {
    IDatabaseUtils databaseUtils;
    IFormRepo iFormRepo;
    public CallCycleRepoV2(IDatabaseUtils databaseUtils, IFormRepo iFormRepo) {
        this.databaseUtils = databaseUtils;
        this.iFormRepo = iFormRepo;
    }

    public boolean save(CallCycleV2 callCycle) throws Exception{
        Form form;
        CallCycleV2 cycle;
        try {
            // Exceptions from either lookup are printed and turned into false. An exception from
            // the final save still reaches the caller.
            form =  iFormRepo.getById(callCycle.getFormId());
            if (form == null)
                return false;
            cycle = databaseUtils.getById(callCycle.id, CallCycleV2.class);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        // For example, if the stored cycle is completed and the incoming copy is not, the incoming
        // copy is set to completed, so this save never reverts completion.
        if (cycle != null && cycle.isCompleted()){
            callCycle.setCompleted();
        }
        callCycle.setFormName(form.getName());
        // Returns true whatever this save reports.
        databaseUtils.save(callCycle, CallCycleV2.class);
        return true;
    }
    /**
     * An empty id, or one with no stored call cycle, gives false. A null or malformed id throws.
     */
    public boolean updateDone(String callCycleId) throws Exception{
        if (callCycleId.isEmpty())
            return false;
        CallCycleV2 callCycle = databaseUtils.getById(UUID.fromString(callCycleId), CallCycleV2.class);
        if (callCycle == null)
            return false;
        callCycle.setCompleted();
        // Unlike save, this method returns the database call's result.
        return databaseUtils.save(callCycle, CallCycleV2.class);
    }
    public List<CallCycleV2> getAll()throws Exception{
        return databaseUtils.getEntityDao(CallCycleV2.class).queryForAll();
    }
}
