package com.zenvotor.e_dataform.retrofitinterfaces;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that sets the "username" header on every request passing through it.
 */
public class HeadersIntercepter implements Interceptor {
    /**
     * Stays empty when constructed with null, so header() never receives a null value.
     */
    private String userId = "";

    public HeadersIntercepter(String userId) {
        if (userId != null)
            this.userId = userId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        try {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder().
                    header("username",userId).
                    method(request.method(), request.body());
            request = requestBuilder.build();
            response = chain.proceed(request);
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            // IO errors go back as they are, so a call's failure callback gets them.
            throw e;
        }
    }
}
