/*
 * Small helpers the VOD code calls: JSON readers that are null-safe on a null object, the Chinese
 * locale check, a context for a chosen language, display scaling for a fixed-width layout and a
 * focus setter.
 */
package com.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public class AppHelper {

    /* The child object under key, or null when absent or not an object. */
    public static JsonObject getJsonObject(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /* The array under key, or null when absent or not an array. */
    public static JsonArray getJsonArray(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /* The string under key, or null when absent or not a primitive. */
    public static String getString(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    public static String getString(JsonObject o, String key, String def) {
        String s = getString(o, key);
        return s == null ? def : s;
    }

    public static int getInt(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
    }

    /* True when the context's locale language is Chinese. */
    public static boolean isChinese(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /* A context for the language tag lang; the same context when lang is empty. */
    public static Context languageContext(Context context, String lang) {
        if (TextUtils.isEmpty(lang)) return context;
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(lang));
        return context.createConfigurationContext(config);
    }

    /* Scales the display metrics so a layout uiWidth units wide fills the screen width; the flag is not read. */
    public static void fitWidth(Resources res, int uiWidth, boolean flag) {
        DisplayMetrics dm = res.getDisplayMetrics();
        float density = (float) dm.widthPixels / uiWidth;
        dm.density = density;
        dm.scaledDensity = density;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /* Sets the view's focusability and takes focus when asked. */
    public static void setFocus(View view, boolean focusable, boolean requestFocus) {
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        if (requestFocus) view.requestFocus();
    }
}
