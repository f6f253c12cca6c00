/*
 * Wraps android.util.Log so messages print only while DEBUG is true. The one-argument forms use
 * the fixed tag "log", and the two-argument forms take the caller's tag.
 */
package com.pd.petdiary.util;

import android.util.Log;

public class LogUtil {

    /**
     * Nothing in this class changes it, so every call here logs.
     */
    private static boolean DEBUG = true;


    private static String LOG_TAG = "log";

    public static void e(String message) {
        if (DEBUG) {
            Log.e(LOG_TAG, message);
        }

    }

    public static void i(String message) {
        if (DEBUG) {
            Log.i(LOG_TAG, message);
        }

    }

    public static void d(String message) {
        if (DEBUG) {
            Log.d(LOG_TAG, message);
        }
    }
    public static void v(String message) {
        if (DEBUG) {
            Log.v(LOG_TAG, message);
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }


    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }
}
