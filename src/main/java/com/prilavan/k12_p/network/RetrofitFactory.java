/*
 * Builds a Retrofit instance on a new OkHttp client from ApiClientFactory, pointed at the
 * DEBUG_URL base address, and both stores and returns it.
 */
package com.prilavan.k12_p.network;

import com.prilavan.k12_p.common.Constants;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitFactory {
    private static Retrofit retrofit;

    /**
     * Create retrofit retrofit.
     *
     * @return the retrofit
     */
    public static Retrofit createRetrofit() {
        OkHttpClient okClient = ApiClientFactory.createClient();
        // Retrofit tries converters in the order they are added, so the scalars converter handles
        // String and primitive bodies as plain text and Gson handles the rest. The RxJava2 adapter
        // lets service methods return RxJava types.
        retrofit = new Retrofit
                .Builder()
                .baseUrl(Constants.DEBUG_URL)
                .client(okClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }
}
