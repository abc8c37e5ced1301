/*
 * Declares the two customer upload endpoints. Each takes the username as a header and the customer
 * as the request body.
 */
package com.zenvotor.e_dataform.retrofitinterfaces;

import com.zenvotor.e_dataform.dto.CustomerDTO;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PostCustomer {


    @POST("/api/client/customer/SaveCustomer")
    Call<BasicResponse> saveCustomer(
            @Header("username") String username,
             @Body CustomerDTO customerDTO);

    /**
     * Same shape as saveCustomer, but for the V2 customer model and path.
     */
    @POST("/api/client/customerV2/SaveCustomer")
    public Call<BasicResponse> saveCustomerV2(
            @Header("username") String username,
             @Body CustomerV2DTO customerV2DTO);
}
