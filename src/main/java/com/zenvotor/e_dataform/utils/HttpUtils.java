/*
 * Creates a fresh OkHttp client on each call, with 60-second connect, read and write timeouts.
 */
package com.zenvotor.e_dataform.utils;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.zenvotor.e_dataform.retrofitinterfaces.HeadersIntercepter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttp client every Retrofit service uses: the "username" header, then Chucker.
 */
public class HttpUtils {

    public static OkHttpClient provideHttpClient(String userName, ChuckerInterceptor chuckerInterceptor) {
        // Interceptors run in the order added, so Chucker sees and records the request after the
        // header interceptor has changed it.
        return new OkHttpClient.Builder()
                .addInterceptor(new HeadersIntercepter(userName))
                .addInterceptor(chuckerInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
