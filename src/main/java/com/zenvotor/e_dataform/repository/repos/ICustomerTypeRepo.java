/*
 * Declares the CustomerTypeDTO repository, which adds nothing to the base repository operations.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.CustomerTypeDTO;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

public interface ICustomerTypeRepo extends IRepositoryBase<CustomerTypeDTO> {
}
