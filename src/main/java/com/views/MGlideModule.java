/*
 * The image loading module's hooks on the home screen (no image library is used here): the
 * session, context, listener and request manager it keeps, which the teardown clears, and a pause
 * flag.
 */
package com.views;

import android.content.Context;

import com.linklib.listeners.OnSimpleActListener;

import app.core.NetworkStatus;

public class MGlideModule {
    public static NetworkStatus exActer;
    public static Context appContext;
    public static ActListener actListener;
    public static Object requestManager;
    public static boolean paused;

    public static void setPaused(boolean paused) {
        MGlideModule.paused = paused;
    }

    public static class ActListener extends OnSimpleActListener {
        public ActListener() {
            actListener = this;
        }
    }
}
