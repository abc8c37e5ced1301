/*
 * Reads and writes the respondent types attached to a form, linking each one to its form before it
 * is stored and matching rows on the Form_id column when reading.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.util.Log;

import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormRespondentType;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.IFormRespondentTypeRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.List;
import java.util.UUID;

public class FormRespondentTypeRepo extends RepositoryBase<FormRespondentType> implements IFormRespondentTypeRepo {

    public FormRespondentTypeRepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, FormRespondentType.class, "FormRespondentType");
    }

    @Override
    public List<FormRespondentType> getByFormId(UUID formId) throws Exception {
        return this.databaseUtils.getEntityDao(FormRespondentType.class).queryForEq("Form_id", formId);
    }

    @Override
    public boolean saveBatch(List<FormRespondentType> formRespondentTypes, Form form) throws Exception {
        Log.d("FormRespondentType", "saveBatch: " +form.toString());
        boolean success = true;
        for (FormRespondentType formRespondentType: formRespondentTypes) {
            // Each type is pointed at the given form before saving, so callers need not set it.
            // The &= keeps going after a failure and returns true only if every save succeeds,
            // which includes an empty list.
            formRespondentType.setDformE(form);
            success &= save(formRespondentType);
        }
        return success;
    }

    @Override
    public boolean save(FormRespondentType formRespondentType) throws Exception {
        return this.databaseUtils.save(formRespondentType, this.DataClass);
    }
}
