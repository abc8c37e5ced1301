package com.zenvotor.e_dataform.retrofitinterfaces;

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
    public Response intercept(Chain chain) {
        Response response;
        try {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder().
                    header("username",userId).
                    method(request.method(), request.body());
            request = requestBuilder.build();
            response = chain.proceed(request);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            // intercept here declares no checked exception, so failures from proceed, including IO
            // errors, are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
