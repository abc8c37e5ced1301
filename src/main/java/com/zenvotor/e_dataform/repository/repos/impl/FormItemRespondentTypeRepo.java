/*
 * Persists and queries the respondent-type links of form items, matching rows on the FormItemId
 * column and writing them through the shared database utilities.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemRespondentType;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.IFormItemRespondentTypeRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.List;
import java.util.UUID;

public class FormItemRespondentTypeRepo extends RepositoryBase<FormItemRespondentType> implements IFormItemRespondentTypeRepo {

    public FormItemRespondentTypeRepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, FormItemRespondentType.class, "FormItemRespondentType");
    }

    @Override
    public List<FormItemRespondentType> getByFormItemId(UUID formItemId) throws Exception {
        // FormItemRepo calls this to attach respondent types to each item of a form.
        return this.databaseUtils.getEntityDao(FormItemRespondentType.class).queryForEq("FormItemId", formItemId);
    }

    @Override
    public boolean saveBatch(List<FormItemRespondentType> formItemRespondentTypes, FormItem formItem) throws Exception {
        boolean success = true;
        for (FormItemRespondentType respondentType: formItemRespondentTypes) {
            // The &= keeps saving the remaining entries after a failure and returns true only if
            // every save succeeded; an empty list returns true.
            success &= save(respondentType);
        }

        return success;
    }

    @Override
    public boolean save(FormItemRespondentType formItemRespondentType) throws Exception {
        return this.databaseUtils.save(formItemRespondentType, this.DataClass);
    }

}
