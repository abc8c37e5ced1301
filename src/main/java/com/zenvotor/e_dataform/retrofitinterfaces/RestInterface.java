/*
 * Declares the app's account and download calls to the client API. These cover login and
 * passwords, security questions, configuration, reasons, call cycles, forms and their data sets,
 * categories, customers and locations. Every path starts with a slash, so Retrofit resolves it
 * from the host root of the base URL. Every call sends the username as a header. List results come
 * back either wrapped in TransferObject or as plain lists.
 */
package com.zenvotor.e_dataform.retrofitinterfaces;

import com.zenvotor.e_dataform.FormDataSetTypeDTO;
import com.zenvotor.e_dataform.dto.CategoryDTO;
import com.zenvotor.e_dataform.dto.ConfigDTO;
import com.zenvotor.e_dataform.dto.CustomerDTO;
import com.zenvotor.e_dataform.dto.CustomerTypeDTO;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormDataSetDTO;
import com.zenvotor.e_dataform.dto.LocationStructure;
import com.zenvotor.e_dataform.dto.LocationStructureChildrenDTO;
import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.dto.SecurityQuestion;
import com.zenvotor.e_dataform.dto.StartStopReasonList;
import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleDto;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleDtoV2;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.httpobjects.TransferIds;
import com.zenvotor.e_dataform.httpobjects.TransferObject;
import com.zenvotor.e_dataform.utils.AddSecurityQuestion;

import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestInterface {

    /**
     * The username goes both as a header and as the userName query parameter, and the password
     * also goes as a query parameter.
     */
    @GET("/api/client/user/login")
    Call<TransferObject<UserDTO>> login(
            @Header("username") String username,
            @Query("userName") String userName,
            @Query("password") String password);

    /**
     * Identifies the user by id in the query string, and the POST has no body.
     */
    @POST("/api/client/user/resetpassword")
    Call<BasicResponse> resetPassword(
            @Header("username") String username,
            @Query("userId") UUID userId) ;

    /**
     * Here the user id travels as a header, not in the query or the path.
     */
    @GET("/api/client/Configuration/app")
    Call<ConfigDTO> getConfig(
            @Header("username") String username,
            @Header("userId") UUID userId);

    /**
     * The oldPassword argument is sent under the query name password.
     */
    @POST("/api/client/user/changepassword")
    Call<BasicResponse> changePassword(
            @Header("username") String username,
            @Query("userId") UUID userId,
            @Query("password") String oldPassword);

    @GET("/api/client/user/securityquestionlist")
    Call<TransferObject<SecurityQuestion>> getSecurityQuestions(
            @Header("username") String username);

    /**
     * Sends the AddSecurityQuestion object as the request body.
     */
    @POST("/api/client/user/securityquestion")
    Call<BasicResponse> setSecurityQuestion(
            @Header("username") String username,
            @Body AddSecurityQuestion question);

    /**
     * Returns a bare list rather than a TransferObject, and the user id goes as a header.
     */
    @GET("/api/client/reason/list")
    Call<List<StartStopReasonList>> getReasonList(
            @Header("username") String username,
            @Header("userId") UUID userId) ;

    /**
     * The user id fills the path segment; Retrofit writes the UUID with toString and URL-encodes
     * it.
     */
    @GET("/api/client/callcycle/list/{userId}")
    Call<List<CallCycleDto>> getCallCycle(
            @Header("username") String username,
            @Path("userId") UUID userId);

    /**
     * Same as getCallCycle, but for the V2 path and DTO.
     */
    @GET("/api/client/callcycleV2/list/{userId}")
    Call<List<CallCycleDtoV2>> getCallCycleV2(
            @Header("username") String username,
            @Path("userId") UUID userId);

    /**
     * The subLocationId argument is sent as the locationId query parameter. Retrofit leaves out a
     * query parameter whose value is null.
     */
    @GET("/api/client/locations/getLocations")
    Call<TransferObject<LocationTown>> getOtherLocations(
            @Header("username") String username,
            @Query("locationId") UUID subLocationId);

    @GET("/api/client/form/GetFormDataSetTypes/{clientId}")
    Call<TransferObject<FormDataSetTypeDTO>> getFormDataSetTypes(
            @Header("username") String username,
            @Path("clientId") UUID clientId);

    /**
     * Both the data-set type id and the region id go into the path, in that order.
     */
    @GET("/api/client/form/GetFormDataSet/{datasettypeId}/{regionId}")
    Call<TransferObject<FormDataSetDTO>> getFormDataSet(
            @Header("username") String username,
            @Path("datasettypeId") UUID typeId,
            @Path("regionId") UUID regionId);

    /**
     * The query name here is lowercase: formid.
     */
    @GET("/api/client/form/getform")
    Call<TransferObject<Form>> getFormById(
            @Header("username") String username,
            @Query("formid") UUID formId);

    /**
     * The clientFilterId argument is sent as the clientid query parameter.
     */
    @GET("/api/client/form/getformids")
    Call<TransferObject<TransferIds>> getFormIds(
            @Header("username") String username,
            @Query("clientid") UUID clientFilterId);

    @GET("/api/client/form/categories/{clientId}")
    Call<TransferObject<CategoryDTO>> getFormCategory(
            @Header("username") String username ,
            @Path("clientId") UUID clientId);

    @GET("/api/client/customer/customerTypes/{clientId}")
    Call<TransferObject<CustomerTypeDTO>> getCustomerTypes(
            @Header("username") String username,
            @Path("clientId") UUID clientId);

    /**
     * This version filters customers by region, while getCustomersV2 filters by location instead.
     */
    @GET("/api/client/customer/customers/{clientId}/{RegionId}")
    Call<TransferObject<CustomerDTO>> getCustomers(
            @Header("username") String username,
            @Path("clientId") UUID clientId,
            @Path("RegionId") UUID regionId );

    @GET("/api/client/customerv2/customers/{clientId}/{LocationId}")
    Call<TransferObject<CustomerV2DTO>> getCustomersV2(
            @Header("username") String username,
            @Path("clientId") UUID clientId,
            @Path("LocationId") UUID locationId);

    /**
     * Returns a single location rather than a wrapper. The user id goes as a header and the
     * location id in the path.
     */
    @GET("/api/client/location/{locationId}")
    Call<LocationTown> getLocationById(
            @Header("username") String username,
                                        @Header("userId") UUID userId,
                                        @Path("locationId") UUID locationId);

    @GET("/api/client/location/locationStructures")
    Call<List<LocationStructure>> getLocationLocationStructure(
            @Header("username") String username,
            @Header("userId") UUID userId);

    /**
     * A POST carrying a LocationStructureChildrenDTO body, answered with a bare list of locations.
     */
    @POST("/api/client/location/locationStructureChildren")
    Call<List<LocationTown>> getLocationStructureChildren(
            @Header("username") String username,
            @Header("userId") UUID userId,
            @Body LocationStructureChildrenDTO childrenDTO);

}
