/*
 * Stores call cycles after checking that their form exists, and copies the form's name onto each
 * saved cycle. It also marks a stored cycle as completed. When a cycle is saved again, a completed
 * flag already stored for it is kept, so saving an incoming copy never clears completion.
 */
package com.zenvotor.e_dataform.repository;

import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.callcycle.CallCycle;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.List;
import java.util.UUID;

public class CallCycleRepo {
    IDatabaseUtils databaseUtils;
    IFormRepo iFormRepo;
    public CallCycleRepo(IDatabaseUtils databaseUtils, IFormRepo iFormRepo) {
        this.databaseUtils = databaseUtils;
        this.iFormRepo = iFormRepo;
    }

    public boolean save(CallCycle callCycle) throws Exception{
        Form form;
        CallCycle cycle;
        try {
            // If the form lookup fails or finds nothing, or the stored cycle cannot be read, the
            // method returns false before anything is written.
            form =  iFormRepo.getById(callCycle.getFormId());
            if (form == null)
                return false;
            cycle = databaseUtils.getById(callCycle.id, CallCycle.class);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        // Completion only goes one way. If the stored copy is completed, the incoming copy is
        // marked completed before it overwrites the stored one.
        if (cycle != null && cycle.isCompleted()){
            callCycle.setCompleted();
        }
        callCycle.setFormName(form.getName());
        // The save result is ignored, so true means only that this write did not throw. An
        // exception from this write is passed to the caller.
        databaseUtils.save(callCycle, CallCycle.class);
        return true;
    }
    /**
     * An empty id, or one with no stored call cycle, returns false. Any other text must parse as a
     * UUID, or UUID.fromString throws.
     */
    public boolean updateDone(String callCycleId) throws Exception{
        if (callCycleId.isEmpty())
            return false;
        CallCycle callCycle = databaseUtils.getById(UUID.fromString(callCycleId), CallCycle.class);
        if (callCycle == null)
            return false;
        callCycle.setCompleted();
        return databaseUtils.save(callCycle, CallCycle.class);
    }
    public List<CallCycle> getAll()throws Exception{
        // Reads every stored call cycle, with no filter.
        return databaseUtils.getEntityDao(CallCycle.class).queryForAll();
    }
}
