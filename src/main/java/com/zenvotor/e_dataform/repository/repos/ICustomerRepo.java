/*
 * Declares the customer repository over CustomerV2DTO. It adds a save for a whole list and two
 * lookups that each return a SortedCustomerArray.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.repository.IRepositoryBase;
import com.zenvotor.e_dataform.ui.utils.SortedCustomerArray;

import java.util.List;

public interface ICustomerRepo extends IRepositoryBase<CustomerV2DTO>{
    boolean save(List<CustomerV2DTO> customersV2DTOs) throws Exception;
    /**
     * Longitude comes before latitude in this signature.
     */
    SortedCustomerArray getCustomerArray(double lon, double lat) throws Exception;
    SortedCustomerArray getCustomerArray(String text) throws Exception;
}
