/*
 * Forwards tag and message to Android's debug-level log unchanged.
 */
package com.pelsavio.virdroid.supporttool.logs;

import android.util.Log;

/**
 * Debug log of the support tool.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
