package com.bugfender.sdk;

import android.util.Log;

/**
 * Stand-in for the Bugfender remote logging SDK (not served by any registry here): hands each line on
 * to android.util.Log.
 */
public class Bugfender {
    public static void d(String tag, String text) {
        Log.d(tag, text);
    }

    public static void w(String tag, String text) {
        Log.w(tag, text);
    }

    public static void e(String tag, String text) {
        Log.e(tag, text);
    }
}
