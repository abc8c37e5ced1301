/*
 * Persists the answers to a form item, keyed by the _FormItemId column. deleteByFormId gets the
 * matching answers through getAnswerItems and deletes that list in one DAO call. saveBatch links
 * each answer to the given FormItem, deletes any row with the same id, then saves it, so a resaved
 * answer replaces its old row.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.util.Log;

import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemAnswer;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.IFormItemAnswerRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.List;
import java.util.UUID;

public class FormItemAnswerRepo extends RepositoryBase<FormItemAnswer> implements IFormItemAnswerRepo {


    public FormItemAnswerRepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, FormItemAnswer.class,"FormItemAnswer");
    }

    @Override
    public boolean save(FormItemAnswer item) throws Exception {
        return databaseUtils.save(item, DataClass);
    }


    @Override
    public void deleteByFormId(UUID id) throws Exception {

        Log.d("deleteByFormId","formItemId: "+id);

        // The id is matched against _FormItemId, through getAnswerItems.
        List<FormItemAnswer> itemAnswers = getAnswerItems(id);
        Log.d("deleteByFormId","list size: "+itemAnswers.size());
        databaseUtils.getEntityDao(FormItemAnswer.class).delete(itemAnswers);

    }

    @Override
    public List<FormItemAnswer> getAnswerItems(UUID id) throws Exception {

        return databaseUtils.getEntityDao(FormItemAnswer.class).queryForEq("_FormItemId", id);
    }

    @Override
    public boolean saveBatch(List<FormItemAnswer> itemAnswers, FormItem formItem) throws Exception {
        boolean isSuccessful = false;

        for (FormItemAnswer itemAnswer: itemAnswers){

            // Set before saving so that the stored row refers to this form item.
            itemAnswer.setFormItem(formItem);

            // A failed delete is only printed, and the save below still runs.
            try{
                databaseUtils.getEntityDao(FormItemAnswer.class).deleteById(itemAnswer.getId());
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // Each pass overwrites the result, so only the last save decides the return value, and
            // an empty list returns false.
            isSuccessful = this.save(itemAnswer);
        }

        return isSuccessful;
    }
}
