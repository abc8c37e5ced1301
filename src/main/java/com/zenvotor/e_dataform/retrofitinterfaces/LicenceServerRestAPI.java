/*
 * Declares the licence server's two lookups of licence details, each answered with a
 * LicenseResponse.
 */
package com.zenvotor.e_dataform.retrofitinterfaces;

import com.zenvotor.e_dataform.httpobjects.LicenseRequest;
import com.zenvotor.e_dataform.httpobjects.LicenseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Interface for making REST api calls
 */
public interface LicenceServerRestAPI {
    /**
     * Sends the key as a URL path segment.
     */
    @GET("/api/License/GetLicenseDetail/{key}")
    Call<LicenseResponse> getClientDetails(@Path("key") String key);
    /**
     * Sends the lookup data as the request body instead of in the path.
     */
    @POST("/api/License/GetLicenseDetail2")
    Call<LicenseResponse> getClientDetailsPost(@Body LicenseRequest LicenseDTO);

}
