/*
 * Persists CustomerTypeDTO rows. save passes the item and the base class's DataClass to
 * databaseUtils.save, and every other operation is inherited from RepositoryBase.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import com.zenvotor.e_dataform.dto.CustomerTypeDTO;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.ICustomerTypeRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

public class CustomerTypeRepo extends RepositoryBase<CustomerTypeDTO> implements ICustomerTypeRepo {

    public CustomerTypeRepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, CustomerTypeDTO.class,"CustomerTypeDTO");
    }

    @Override
    public boolean save(CustomerTypeDTO item) throws Exception {
        return databaseUtils.save(item,DataClass);
    }
}
