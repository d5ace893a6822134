package com.talrator.common;

import android.util.Log;

/**
 * Logs exceptions of the SDK with the place where they happened
 */
public class ExceptionHandler {

    public static void HandleException(String className, String methodName, Exception e, boolean logStackTrace) {
        Log.e("MYSDK", "<" + className + ":" + methodName + "> " + e, logStackTrace ? e : null);
    }
}
