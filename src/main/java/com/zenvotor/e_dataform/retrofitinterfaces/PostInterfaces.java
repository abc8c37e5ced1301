/*
 * Declares the upload calls the app makes: a connectivity ping, form results, images, notification
 * tokens, and start-of-day and end-of-day records. Most calls carry the username as a header, but
 * the day activity posts carry only a body.
 */
package com.zenvotor.e_dataform.retrofitinterfaces;

import com.zenvotor.e_dataform.dto.EndDayDto;
import com.zenvotor.e_dataform.dto.StartDayDto;
import com.zenvotor.e_dataform.dto.gcmdto.UserNotificationInfoDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.utils.Image;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface PostInterfaces {

    @GET("/api/client/test/ping") Call<Boolean> pingTest();
    /**
     * Returns the response type directly rather than a Call, so it depends on a call adapter in
     * the Retrofit setup that supports that type.
     */
    @POST("/api/client/form/publishimage")
    BasicResponse sendImage(
            @Header("username") String username,
             @Body Image images);

    @POST("/api/client/form/PublishFormResult") Call<BasicResponse> sendForm(
            @Header("username") String username,
            @Body FormResult formResult);

    @POST("/api/client/StartDayActivity/save") Call<BasicResponse> startDayActivity(
                                                                       @Body StartDayDto startDayDto);

    /**
     * Like sendImage, this returns the response type directly.
     */
    @POST("/api/client/user/SaveNotificationInfo")
    BasicResponse sendToken(
            @Header("username") String username,
            @Body UserNotificationInfoDTO notificationInfoDTO);

    /**
     * Multipart request: each map entry becomes a named part, followed by the single file part.
     */
    @Multipart
    @POST("/api/client/photo/post")
    Call<BasicResponse> upLaod(
            @Header("username") String username,
            @PartMap Map<String, RequestBody> partMap ,
            @Part MultipartBody.Part file );


    @POST("/api/client/EndDayActivity/save") Call<BasicResponse> endDayActivity(
                                                                       @Body EndDayDto endDayDto);
}
