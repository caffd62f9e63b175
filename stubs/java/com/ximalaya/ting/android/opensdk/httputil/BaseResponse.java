// Stand-in for the Ximalaya open SDK BaseResponse: turns a response body into an object with Gson.
package com.ximalaya.ting.android.opensdk.httputil;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class BaseResponse {
    public static Object getResponseBodyStringToObject(Type type, String body) {
        return new Gson().fromJson(body, type);
    }
}
