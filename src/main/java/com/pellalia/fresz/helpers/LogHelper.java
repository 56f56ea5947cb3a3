/*
 * Passes each tag and message straight to android.util.Log at debug, error or verbose level, with
 * no filtering of its own.
 */
package com.pellalia.fresz.helpers;

import android.util.Log;

/**
 * Writes the app's log lines through android.util.Log.
 */
public final class LogHelper {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
