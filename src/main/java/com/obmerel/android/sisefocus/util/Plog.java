/*
 * Static logging helpers that send every message to Android's Log under one shared tag. Each
 * message is prefixed with the calling file and method, which buildLogMsg finds by reading the
 * current thread's stack trace.
 */
package com.obmerel.android.sisefocus.util;

import android.util.Log;

public class Plog {
    static final String TAG = "■■■■■■■  AppLog ■■■■■■■";
    public static final void e(String msg) {
        Log.e(TAG, buildLogMsg(msg));
    }
    public static final void w(String msg) {
        Log.w(TAG, buildLogMsg(msg));
    }
    public static final void i(String msg) {
        Log.i(TAG, buildLogMsg(msg));
    }
    public static final void d(String msg) {
        Log.d(TAG, buildLogMsg(msg));
    }
    public static final void v(String msg) {
        Log.v(TAG, buildLogMsg(msg));
    }
    // Prefixes the message with the calling class file and method name
    public static String buildLogMsg(String message) {
        // Index 4 assumes a fixed call depth of buildLogMsg called through e, w, i, d or v;
        // calling buildLogMsg directly shifts the frames and names the wrong method.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        StringBuilder logMsg = new StringBuilder();
        // The ".java" suffix is stripped, so a call from onCreate in MainActivity.java yields
        // "[MainActivity::onCreate]" followed by the message.
        logMsg.append("[").append(ste.getFileName().replace(".java","")).append("::").append(ste.getMethodName()).append("]");
        logMsg.append(message);
        return logMsg.toString();
    }
}
