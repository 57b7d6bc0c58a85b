/*
 * Thin wrappers over android.util.Log that log under a caller-given tag only while isDebug is
 * true; the i, d and two-argument e calls swallow MissingFormatArgumentException.
 */
package com.telvivex.sdk.util;

import android.util.Log;

import java.util.MissingFormatArgumentException;

public class MyLog {

    public static final boolean isDebug = true;// 是否打印日志

    public static final String TAG = "telvivex_sdk";

    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        try {
            if (isDebug)
                Log.i(tag, msg);
        } catch(MissingFormatArgumentException e) {}
    }

    public static void d(String tag, String msg) {
        try {
            if (isDebug)
                Log.d(tag, msg);
        } catch(MissingFormatArgumentException e) {}

    }

    public static void e(String tag, String msg) {
        try {
            if (isDebug)
                Log.e(tag, msg);
        } catch(MissingFormatArgumentException e) {}
    }

    /**
     * Passes the throwable to Log.e so its stack trace is logged; this overload catches nothing.
     */
    public static void e(String tag, String msg, Throwable tr) {
            if (isDebug) {
                Log.e(tag, msg, tr);
            }
    }
}
