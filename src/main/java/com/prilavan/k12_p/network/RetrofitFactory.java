package com.prilavan.k12_p.network;

import com.jakewharton.retrofit2.adapter.rxjava2.f;
import com.prilavan.k12_p.common.Constants;

import okhttp3.OkHttpClient;

import retrofit2.a.b.c;
import retrofit2.m;

public class RetrofitFactory {
    private static m retrofit;

    /**
     * Create retrofit retrofit.
     *
     * @return the retrofit
     */
    public static m createRetrofit() {
        // Each call builds a fresh OkHttpClient and overwrites both static fields, so earlier
        // client instances are not reused.
        OkHttpClient okClient = ApiClientFactory.createClient();
        retrofit = new m
                .a()
                .a(Constants.DEBUG_URL)
                .a(okClient)
                .a(c.a())
                .a(f.a())
                .a(retrofit2.a.a.a.a())
                .a();
        return retrofit;
    }
}
