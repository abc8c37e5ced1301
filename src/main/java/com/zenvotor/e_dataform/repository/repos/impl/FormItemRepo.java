/*
 * Loads and stores form items together with their respondent-type links and answers. Reads either
 * return all of a form's items, each with its respondent types attached, or walk items by their
 * Order column to find the next one a given respondent type should see, filling in types and
 * answers only for that item. Saving writes the item row first, then its respondent types, then
 * replaces its answers, and each step runs only when the previous one reported success. Respondent
 * types go through the injected repository; answers go through one taken from the registry at
 * construction.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.util.Log;

import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemAnswer;
import com.zenvotor.e_dataform.dto.FormItemRespondentType;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormItemAnswerRepo;
import com.zenvotor.e_dataform.repository.repos.IFormItemRepo;
import com.zenvotor.e_dataform.repository.repos.IFormItemRespondentTypeRepo;
import com.zenvotor.e_dataform.utils.SortedFormItemList;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;
import java.util.UUID;

public class FormItemRepo extends RepositoryBase<FormItem> implements IFormItemRepo {

    private IFormItemRespondentTypeRepo respondentTypeRepo;
    private IFormItemAnswerRepo formItemAnswerRepo;

    public FormItemRepo(IDatabaseUtils databaseUtils, IFormItemRespondentTypeRepo respondentTypeRepo) {
        super(databaseUtils, FormItem.class, "FormItem");
        this.respondentTypeRepo = respondentTypeRepo;
        // The answer repository is looked up from the registry with the same database utilities,
        // unlike the respondent-type repository, which is passed in.
        formItemAnswerRepo = Repositoryregistry.getRepository(IFormItemAnswerRepo.class, databaseUtils);
    }

    //Returns items in order
    @Override
    public SortedFormItemList getByFormId(UUID formId) throws Exception {
        // Each stored item gets its respondent types attached before insertSorted, so the list
        // holds populated items; a form with no stored items yields an empty list.
        List<FormItem> storedItems = this.databaseUtils.getEntityDao(FormItem.class).queryForEq("_FormId", formId);
        SortedFormItemList formItemList = new SortedFormItemList();

        for (FormItem formItem : storedItems) {
            formItem.setFormItemRespondentTypes(this.respondentTypeRepo.getByFormItemId(formItem.getId()));
            formItemList.insertSorted(formItem);
        }

        return formItemList;
    }

    @Override
    public FormItem getNextItem(UUID formId, int fromOrder, UUID respondentTypeId, int jumpToOrder) throws Exception {
        Log.d("FormItemRepo", "getNextItem formId: " + formId + " getNextItem respondentId: " + respondentTypeId + " next: " + jumpToOrder);

        // Only items at or after fromOrder are candidates, ascending by Order, and formItemFilter
        // loads types and answers only for the item that is returned.
        QueryBuilder qb = this.databaseUtils.getEntityDao(FormItem.class).queryBuilder();
        qb.where().eq("_FormId", formId).and().ge("Order", fromOrder);
        qb.orderBy("Order", true);
        List<FormItem> formItems = this.databaseUtils.getEntityDao(FormItem.class).query(qb.prepare());

        Log.d("FormItemRepo", "formItems size: " + formItems.size());

        for (FormItem formItem : formItems) {

            Log.d("FormItemRepo", "formItem: " +formItem.toString());

            // With a positive jumpToOrder, only the first item with that exact Order is checked,
            // and a respondent-type mismatch returns null without searching further; otherwise the
            // first item whose types include respondentTypeId wins. Example: fromOrder 3 and items
            // ordered 3, 4, 5 where only item 5 matches: jumpToOrder 0 returns item 5, while
            // jumpToOrder 4 returns null.
            if(jumpToOrder > 0){
               if(jumpToOrder == formItem.getOrder()){
                   return formItemFilter(formItem, respondentTypeId);
               }
            }else{
                FormItem valid = formItemFilter(formItem, respondentTypeId);
                if(valid !=null){
                    return valid;
                }
            }
        }

        return null;
    }

    private FormItem formItemFilter(FormItem formItem, UUID respondentTypeId){
        try {


            List<FormItemRespondentType> formItemRespondentTypes = this.databaseUtils.getEntityDao(FormItemRespondentType.class)
                    .queryForEq("FormItemId", formItem.getId());

            Log.d("FormItemRepo", "respondentTypes size: " + formItemRespondentTypes.size());

            // Respondent type ids are compared as strings, so the UUID is converted with toString.
            // Any exception, including one from a null respondentTypeId, falls to the catch, and
            // the item then counts as unmatched.
            for (FormItemRespondentType type: formItemRespondentTypes) {
                if(type.getRespondentTypeId().equals(respondentTypeId.toString())){
                    Log.d("FormItemRepo", "formItemFilter found: " + formItem.getLabel());
                    List<FormItemAnswer> formItemAnswers = formItemAnswerRepo.getAnswerItems(formItem.getId());
                    formItem.setFormItemRespondentTypes(formItemRespondentTypes);
                    formItem.setFormItemAnswer(formItemAnswers);
                    return formItem;
                }
            }
        } catch (Exception e) {
            // ignore lookup failures, treated as no match
        }

        Log.d("FormItemRepo", "formItemFilter nothing found");

        return null;
    }

    @Override
    public boolean saveBatch(List<FormItem> formItems, Form form) throws Exception {

        boolean success = false;

        // Each item is linked to the form before it is saved. success is overwritten for every
        // item, so the result is that of the last item, and an empty list returns false.
        for (FormItem formItem: formItems) {
            formItem.setForm(form);
            success = save(formItem);
        }

        return success;
    }

    @Override
    public boolean save(FormItem formItem) throws Exception {
        boolean save = this.databaseUtils.save(formItem, this.DataClass);

        if(save) {
            save = this.respondentTypeRepo.saveBatch(formItem.getFormItemRespondentTypes(), formItem);
        }

        // Answers are only touched when the item carries some. Existing answers stored under this
        // item's id are deleted first, so the batch replaces them rather than adding to them. A
        // failed delete is printed and does not stop the save.
        if(save && !formItem.getFormItemAnswer().isEmpty()){

            try {
                formItemAnswerRepo.deleteByFormId(formItem.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            save = this.formItemAnswerRepo.saveBatch(formItem.getFormItemAnswer(), formItem);
        }

        return save;
    }

    @Override
    public FormItem getById(UUID id) throws Exception {
        // Respondent types are read straight from their DAO here, while answers come from the
        // answer repository, so the returned item carries both lists.
        FormItem formItem = this.databaseUtils.getById(id, FormItem.class);
        List<FormItemRespondentType> respondentTypes = this.databaseUtils.getEntityDao(FormItemRespondentType.class)
                .queryForEq("FormItemId", formItem.getId());

        List<FormItemAnswer> formItemAnswers = formItemAnswerRepo.getAnswerItems(formItem.getId());

        formItem.setFormItemRespondentTypes(respondentTypes);
        formItem.setFormItemAnswer(formItemAnswers);

        return formItem;
    }
}
