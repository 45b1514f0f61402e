/*
 * The app's preferences (SharedPreferences): values kept across starts, such as the user id and
 * password.
 */
package com.linklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.utils.AppMain;

public class AppAdapter {
    public static AppAdapter ins;
    public SharedPreferences prefs;

    public AppAdapter(Context ctx) {
        prefs = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppAdapter getInstance() {
        if (ins == null) {
            ins = new AppAdapter(AppMain.ctx());
        }
        return ins;
    }

    public String getStr(String key) {
        return prefs.getString(key, "");
    }

    public boolean getB(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putStr(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putB(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Drops the instance; the stored values stay and the next getInstance reads them again.
     */
    public void release() {
        ins = null;
    }
}
