/*
 * Groups every stored form under its category name for display. getList loads all forms through
 * formRepo and resolves each form's category with getById. A form with no category id, or whose
 * lookup returns null, goes to a made-up Others category with display order 200. Groups are
 * ordered by display order and the forms in each group by name. The map returned keeps that order.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.util.Log;

import com.zenvotor.e_dataform.dto.CategoryDTO;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.ICategoryRepo;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CategoryRepo extends RepositoryBase<CategoryDTO> implements ICategoryRepo{

    /**
     * Resolved once in the constructor from Repositoryregistry, using the same databaseUtils as
     * this repository.
     */
    IFormRepo formRepo;
    public CategoryRepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, CategoryDTO.class,"CategoryDTO");
        formRepo= Repositoryregistry.getRepository(IFormRepo.class,databaseUtils);
    }

    @Override
    public boolean save(CategoryDTO item) throws Exception {
        Log.d("CategoryRepo","save: "+item.toString());
        return databaseUtils.save(item, CategoryDTO.class);
    }

    @Override
    public HashMap<String, List<Form>> getList() throws Exception {

        List<Form> forms = formRepo.getAllForms();
        Log.d("CategoryRepo","forms: "+forms.size());

        // Gets a new random id on every call, but only its name and order 200 are used, through
        // the key Others_200.
        CategoryDTO others = new CategoryDTO("Others", UUID.randomUUID(),200);

        // A LinkedHashMap, so its iteration follows the sorted category order it is filled in
        // below, even though it is declared as HashMap.
        HashMap<String, List<Form>> listHashMap = new LinkedHashMap<>();
        // keyed by "<name>_<displayOrder>" so the categories can be sorted by display order
        HashMap<String, List<Form>> tempMap = new HashMap<>();



        for (Form form: forms){

            List<Form> categoryForms;
            CategoryDTO categoryDTO =null;
            if (form.getCategoryId()!=null) {
                // This runs one lookup per form, so forms in the same category each repeat it.
                categoryDTO = getById(form.getCategoryId());
                if (categoryDTO != null) {

                    categoryForms = tempMap.get(categoryDTO.getName()+"_"+categoryDTO.getDisplayOrder());

                } else {
                    categoryForms = tempMap.get(others.getName()+"_"+others.getDisplayOrder());

                }
            }
            else{
                categoryForms = tempMap.get(others.getName()+"_"+others.getDisplayOrder());

            }


            // The first form for a key creates the list; later forms append to the list already
            // stored.
            if (categoryForms==null){
                categoryForms = new ArrayList<>();
            }

            categoryForms.add(form);

            if (categoryDTO==null){
                tempMap.put(others.getName()+"_"+others.getDisplayOrder(), categoryForms);
            }
            else {
                tempMap.put(categoryDTO.getName()+"_"+categoryDTO.getDisplayOrder(), categoryForms);

            }




        }

        List<Map.Entry<String,List<Form>>> list = new LinkedList<>(tempMap.entrySet());
        // Sorts by the number after the last underscore, e.g. "Sales_3" gives 3 and "Others_200"
        // gives 200. The sort is stable, so equal orders keep HashMap iteration order, which is
        // unspecified.
        Collections.sort(list, new Comparator<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public int compare(Object o1, Object o2) {

                // The greedy pattern removes everything up to the last underscore, so a name
                // holding underscores still works: "Field_Ops_3" gives 3.
                Integer key1 = Integer.valueOf(Integer.parseInt(((Map.Entry<String,List<Form>>)o1)
                        .getKey().replaceAll(".*_", "")));

                Integer key2 = Integer.valueOf(Integer.parseInt(((Map.Entry<String,List<Form>>)o2)
                        .getKey().replaceAll(".*_", "")));

                return key1.compareTo(key2);

            }
        });



        for (Map.Entry<String, List<Form>> entry : list) {
            List<Form> formList = entry.getValue();
            Collections.sort(formList,new Comparator<Form>() {
                public int compare(Form o1, Form o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            // Removes the last underscore and what follows, so "Field_Ops_3" becomes "Field_Ops".
            // If two categories share a name but differ in order, the later put replaces the list
            // but keeps the earlier key's position.
            listHashMap.put(entry.getKey().replaceAll("_[^_]*$", ""),formList);
        }

        Log.d("CategoryRepo","listHashMap: "+listHashMap.size());

        return listHashMap;



    }
}
