/*
 * Debug logging through android.util.Log.
 */
package com.linklib.utils;

import android.util.Log;

public class MLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
