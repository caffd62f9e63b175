/*
 * Writes messages to the Android log under one fixed tag, with one static method per level.
 * String.valueOf turns a null message into the text "null", and logException passes the throwable
 * so its stack trace is logged.
 */
package com.prilavan.k12_p.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "k12_p";

    protected Logger() {
    }

    public static void log(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
