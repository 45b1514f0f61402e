/*
 * This app's own helper (not the appcompat library class of that name). Its nested f_2 holds the
 * small helpers the VOD code calls: JSON readers that are null-safe on a null object, the Chinese
 * locale check, a context for a chosen language, display scaling for a fixed-width layout and a
 * focus setter. Two letter sets name the same helpers; each pair forwards to one body.
 */
package androidx.appcompat.app;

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

public class AppCompatDelegateImpl {

    public static class f_2 {

        /* The child object under key, or null when absent or not an object. */
        public static JsonObject c(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        public static JsonObject d(JsonObject o, String key) {
            return c(o, key);
        }

        /* The array under key, or null when absent or not an array. */
        public static JsonArray a(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        }

        public static JsonArray b(JsonObject o, String key) {
            return a(o, key);
        }

        /* The string under key, or null when absent or not a primitive. */
        public static String e(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
        }

        public static String f(JsonObject o, String key) {
            return e(o, key);
        }

        public static String a(JsonObject o, String key, String def) {
            String s = e(o, key);
            return s == null ? def : s;
        }

        public static String b(JsonObject o, String key, String def) {
            return a(o, key, def);
        }

        public static int a(JsonObject o, String key, int def) {
            JsonElement e = o == null ? null : o.get(key);
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
        }

        public static int b(JsonObject o, String key, int def) {
            return a(o, key, def);
        }

        /* True when the context's locale language is Chinese. */
        public static boolean d(Context context) {
            return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }

        public static boolean e(Context context) {
            return d(context);
        }

        /* A context for the language tag lang; the same context when lang is empty. */
        public static Context d(Context context, String lang) {
            if (TextUtils.isEmpty(lang)) return context;
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(lang));
            return context.createConfigurationContext(config);
        }

        /* Scales the display metrics so a layout uiWidth units wide fills the screen width; the flag is not read. */
        public static void a(Resources res, int uiWidth, boolean flag) {
            DisplayMetrics dm = res.getDisplayMetrics();
            float density = (float) dm.widthPixels / uiWidth;
            dm.density = density;
            dm.scaledDensity = density;
            dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        }

        /* Sets the view's focusability and takes focus when asked. */
        public static void a(View view, boolean focusable, boolean requestFocus) {
            view.setFocusable(focusable);
            view.setFocusableInTouchMode(focusable);
            if (requestFocus) view.requestFocus();
        }

        public static void b(View view, boolean focusable, boolean requestFocus) {
            a(view, focusable, requestFocus);
        }
    }
}
