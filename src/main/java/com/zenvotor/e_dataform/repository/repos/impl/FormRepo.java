/*
 * Lists, saves and deletes forms. Saving writes the form row, then its respondent types through
 * the form respondent-type repository, then its items through the form item repository, which in
 * turn saves each item's respondent types and answers. Each step runs only if the previous one
 * reported success. Both sub-repositories come from the registry using the same database
 * utilities, and getForms reduces every stored form to an id and name pair.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.util.Log;
import android.util.Pair;

import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormItemRepo;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.repos.IFormRespondentTypeRepo;
import com.zenvotor.e_dataform.utils.SortedListPair;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.List;
import java.util.UUID;

public class FormRepo extends RepositoryBase<Form> implements IFormRepo {

    IFormRespondentTypeRepo formRespondentTypeRepo;
    IFormItemRepo formItemRepo;

    public FormRepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, Form.class, "Form");
        this.formRespondentTypeRepo = Repositoryregistry.getRepository(IFormRespondentTypeRepo.class, databaseUtils);
        this.formItemRepo = Repositoryregistry.getRepository(IFormItemRepo.class, databaseUtils);
    }



    @Override
    public List<Pair<UUID, String>> getForms() throws Exception {
        SortedListPair forms = new SortedListPair();

        List<Form> storedForms = this.databaseUtils.getEntityDao(Form.class).queryForAll();

        for (Form form: storedForms) {
            // Only the id and name are kept, and insertSorted decides where each pair goes.
            forms.insertSorted(new Pair<UUID, String>(form.getId(), form.getName()));
        }

        return forms;
    }

    @Override
    public boolean save(Form form) throws Exception {
        Log.d("FormRepo", "save: " +form.toString() );
        boolean save = this.databaseUtils.save(form, Form.class);

        if(save) {

            // An empty respondent-type list is skipped and leaves save true, so the items are
            // still written. The item list is always passed on, and FormItemRepo.saveBatch returns
            // false for an empty one.
            if (!form.getRespondentTypes().isEmpty()) {
                save = this.formRespondentTypeRepo.saveBatch(form.getRespondentTypes(), form);
            }

            if (save) {
                save = this.formItemRepo.saveBatch(form.getFormItems(), form);
            }

        }

        return save;
    }

    @Override
    public List<Form> getAllForms() throws Exception {
        return this.databaseUtils.getEntityDao(Form.class).queryForAll();
    }

    @Override
    public boolean deleteById(UUID id) throws Exception {
        Log.d("FormRepo", "deleteById: " + id);
        // Removes the form row through the database utilities; nothing here deletes its items or
        // respondent types.
        return this.databaseUtils.deleteById(id, this.DataClass);
    }
}
