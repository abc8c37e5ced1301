/*
 * Stores and finds CustomerV2DTO rows through the ORMLite DAO from databaseUtils. The list save
 * calls createOrUpdate for each customer. The coordinate lookup loads every customer and inserts
 * each one into a SortedCustomerArray built around the point, using the outlet radius from
 * prefClass config. The text lookup runs a LIKE query on Name or code and adds the matches to an
 * array centred on 0,0.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.ICustomerRepo;
import com.zenvotor.e_dataform.ui.utils.SortedCustomerArray;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.List;

public class CustomerRepo extends RepositoryBase<CustomerV2DTO> implements ICustomerRepo {

    /**
     * Read on each lookup for the outlet radius that is passed to SortedCustomerArray.
     */
    PrefClass prefClass;
    public CustomerRepo(IDatabaseUtils databaseUtils, PrefClass prefClass) {
        super(databaseUtils, CustomerV2DTO.class,"CustomerV2DTO");
        this.prefClass = prefClass;
    }

    @Override
    public boolean save(CustomerV2DTO item) throws Exception {
        return databaseUtils.save(item,DataClass);
    }

    @Override
    public boolean save(List<CustomerV2DTO> customerV2DTOs) throws Exception {
        // No transaction wraps the loop, so an exception midway leaves the earlier customers
        // written. The method returns true whenever no exception escapes.
        for (CustomerV2DTO customer:customerV2DTOs){

           databaseUtils.getEntityDao(CustomerV2DTO.class).createOrUpdate(customer);

        }
        return true;
    }

    @Override
    public SortedCustomerArray getCustomerArray(double lon, double lat) throws Exception {

        // Loads the whole table; ordering happens in memory, one insertSorted call per customer.
        List<CustomerV2DTO> customers =  databaseUtils.getEntityDao(CustomerV2DTO.class).queryForAll();

        // SortedCustomerArray takes latitude first.
        SortedCustomerArray customerV2DTOs = new SortedCustomerArray(lat,lon,prefClass.getConfig().getOutletRadius());
        for (CustomerV2DTO customer:customers){
            customerV2DTOs.insertSorted(customer);
        }

        return customerV2DTOs;

    }

    @Override
    public SortedCustomerArray getCustomerArray(String text) throws Exception {

        QueryBuilder<CustomerV2DTO, ?> queryBuilder = databaseUtils.getEntityDao(CustomerV2DTO.class).queryBuilder();
        // SelectArg binds each pattern as a parameter, so quotes in text are not spliced into the
        // SQL. A % or _ in text still acts as a wildcard, so "ab" matches any name or code
        // containing "ab".
        queryBuilder.where().like("Name", new SelectArg("%"+text+"%")).or().like("code", new SelectArg("%"+text+"%"));
        PreparedQuery<CustomerV2DTO> preparedQuery = queryBuilder.prepare();
        List<CustomerV2DTO> customers = databaseUtils.getEntityDao(CustomerV2DTO.class).query(preparedQuery);

        // No position is given here, so the centre is 0,0, and results go in through addAll rather
        // than insertSorted.
        SortedCustomerArray customerV2DTOs = new SortedCustomerArray(0.0, 0.0,prefClass.getConfig().getOutletRadius());
        customerV2DTOs.addAll(customers);
        return customerV2DTOs;
    }
}
