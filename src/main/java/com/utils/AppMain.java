/*
 * The application class: keeps the application so that code without a context of its own can
 * reach the context and resources, and shows short toasts.
 */
package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class AppMain extends Application {
    public static AppMain ins;

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
    }

    public static Context ctx() {
        return ins;
    }

    public static Resources res() {
        return ins.getResources();
    }

    public static void showToast(String msg) {
        Toast.makeText(ins, msg, Toast.LENGTH_SHORT).show();
    }
}
