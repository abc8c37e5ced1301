/*
 * Stores FormDataSetDTO rows and works on them by data set type through the ORMLite DAO.
 * deleteByType removes the rows whose DataSetTypeId equals the given UUID and returns the count
 * that DeleteBuilder.delete reports. getByDataSetTypeId loads those same rows with queryForEq and
 * inserts each one into a new SortedDataSetArray.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.util.Log;

import com.zenvotor.e_dataform.dto.FormDataSetDTO;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetDTORepo;
import com.zenvotor.e_dataform.ui.utils.SortedDataSetArray;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.List;
import java.util.UUID;

public class FormDataSetDTORepo extends RepositoryBase<FormDataSetDTO> implements IFormDataSetDTORepo {

    public FormDataSetDTORepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, FormDataSetDTO.class,"FormDataSetDTO");
    }

    @Override
    public boolean save(FormDataSetDTO item) throws Exception {
        return databaseUtils.save(item,DataClass);
    }

    @Override
    public int deleteByType(UUID id) throws Exception {
        DeleteBuilder<FormDataSetDTO, UUID> dataSetDTODeleteBuilder = databaseUtils.getEntityDao(FormDataSetDTO.class).deleteBuilder();
        // The column name must match the stored column exactly, and it is the same string that
        // getByDataSetTypeId queries on.
        dataSetDTODeleteBuilder.where().eq("DataSetTypeId",id);

        return dataSetDTODeleteBuilder.delete();
    }

    @Override
    public SortedDataSetArray getByDataSetTypeId(UUID id) throws Exception {

        // An id with no rows gives an empty array, not null.
        SortedDataSetArray dataSetDtOs = new SortedDataSetArray();

        List<FormDataSetDTO> setDTOs = databaseUtils.getEntityDao(FormDataSetDTO.class).queryForEq("DataSetTypeId",id);
        Log.d("getByDataSetTypeId","setDTOs size: "+setDTOs.size());
        for (FormDataSetDTO dataSetDTO:setDTOs){
            dataSetDtOs.insertSorted(dataSetDTO);
        }

        return dataSetDtOs;
    }
}
