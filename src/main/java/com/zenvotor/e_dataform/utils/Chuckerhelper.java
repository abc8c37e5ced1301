package com.zenvotor.e_dataform.utils;

import android.content.Context;

import com.chuckerteam.chucker.api.ChuckerInterceptor;

/**
 * Makes the Chucker interceptor that HttpUtils puts on every client.
 */
public class Chuckerhelper {

    public static ChuckerInterceptor makeChucker(Context context) {
        return new ChuckerInterceptor.Builder(context).build();
    }
}
