package com.prilavan.k12_p.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    // Gson using the given date pattern, or Gson's default when null.
    public static Gson getGson(String datePattern) {
        GsonBuilder builder = new GsonBuilder();
        if (datePattern != null) {
            builder.setDateFormat(datePattern);
        }
        return builder.create();
    }
}
