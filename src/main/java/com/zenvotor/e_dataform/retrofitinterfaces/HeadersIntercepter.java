/*
 * Adds a username header to every outgoing HTTP request before passing the request down the OkHttp
 * chain.
 */
package com.zenvotor.e_dataform.retrofitinterfaces;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersIntercepter implements Interceptor {
    /**
     * Defaults to empty, so a null name passed to the constructor gives an empty header value
     * rather than no header.
     */
    private String userName = "";

    public HeadersIntercepter(String userName) {
        if (userName != null)
            this.userName = userName;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            // header() replaces any username header the request already carries.
            Request.Builder requestBuilder = request.newBuilder().
                    header("username",userName).
                    method(request.method(), request.body());
            request = requestBuilder.build();
            return chain.proceed(request);
        } catch (IOException e) {
            e.printStackTrace();
            // IO errors go back as they are, so a call's failure callback gets them.
            throw e;
        }
    }
}
