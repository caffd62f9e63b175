/*
 * Builds the OkHttp client used for API calls, with three application interceptors that run in the
 * order they are added. The first appends a fixed query parameter, the second logs traffic, and
 * the third adds an identity header built from stored login data. Because the header is added
 * after logging, the logged requests do not show it. Each createClient call builds a new client
 * and overwrites the static field.
 */
package com.prilavan.k12_p.network;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The type Api client factory.
 */
public class ApiClientFactory {
    private static OkHttpClient client;

    /**
     * Create client ok http client.
     *
     * @return the ok http client
     */
    public static OkHttpClient createClient() {
        // Add http log interceptor
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                Logger.error("retrofitBack = " + s);
            }
        });
        //设置 Debug Log 模式
        boolean debuggable = (MainApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Full request and response bodies are logged only when the app is debuggable; otherwise
        // the level is NONE and nothing is logged.
        loggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Url interceptor
        AppQueryInterceptor queryInterceptor = new AppQueryInterceptor();

        // Init  OkHttpClient
        client = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .addInterceptor(queryInterceptor)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new TokenInterceptor())
                .retryOnConnectionFailure(true)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        return client;
    }

    /**
     * The type App query interceptor.
     */
    public static class AppQueryInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // Scheme and host are set to their current values, so the URL only gains the app
            // parameter. addQueryParameter appends, so a URL that already has one ends up with
            // two.
            HttpUrl.Builder authorizedUrlBuilder = originalRequest.url()
                    .newBuilder()
                    .scheme(originalRequest.url().scheme())
                    .host(originalRequest.url().host())
                    .addQueryParameter("app", "2");
            // The method and body are carried over unchanged; only the URL differs.
            Request newRequest = originalRequest.newBuilder()
                    .method(originalRequest.method(), originalRequest.body())
                    .url(authorizedUrlBuilder.build())
                    .build();

            return chain.proceed(newRequest);
        }
    }

    /**
     * The type Token interceptor.
     */
    public static class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Read from local storage on every request, so a token saved after login applies to
            // the next call without rebuilding the client.
            String newToken = CommonUtils.getString2(MainApplication.getAppContext(), "login_token", "");
            StudentBean mStudentBean = CommonUtils.getObject(MainApplication.getAppContext(), StudentBean.class);
            ParentInfoBean contactor = CommonUtils.getObject(MainApplication.getAppContext(), ParentInfoBean.class);
            // Each id stays 0 when no student or parent has been stored.
            int studentID = 0, schoolID = 0, parentID = 0;
            if (mStudentBean != null) {
                studentID = mStudentBean.getStudentID();
                schoolID = mStudentBean.getSchoolID();
            }
            if (contactor != null) {
                parentID = contactor.getUsersid();
            }

            // Example: token abc, school 12, parent 5 and student 7 give the header value
            // sys_token=abc&sys_id=12_5_3_7. addHeader adds rather than replaces, so an existing
            // token header would stay alongside it.
            Request newRequest = chain.request().newBuilder().addHeader("token", "sys_token=" + newToken + "&sys_id=" + schoolID + "_" + parentID + "_3_" + studentID).build();
            // The token value itself is not written to the log
            Log.e("Devon", "token: " + "sys_token=***" + "&sys_id=" + schoolID + "_" + parentID + "_3_" + studentID);
            return chain.proceed(newRequest);
        }
    }

}
