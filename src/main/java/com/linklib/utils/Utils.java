/*
 * Small helpers: handler messages (a null handler is ignored), the network state, random digits
 * and opening the package installer for a downloaded APK.
 */
package com.linklib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Random;

public class Utils {
    /**
     * Sends the message at once, because it calls the delayed form with a delay of 0.
     */
    public static void sendMsg(Handler handler, int what) {
        sendMsg(handler, what, 0L);
    }

    /**
     * A call such as sendMsg(h, 1, 500) resolves here, not to the Object overload: Java picks
     * widening the int 500 to long over boxing the 1, so an int delay still delays.
     */
    public static void sendMsg(Handler handler, int what, long delayMs) {
        // With a null handler nothing is sent, so callers may post after their handler has been
        // cleared.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMs);
        }
    }

    /**
     * Sends what with obj attached; the receiver reads it from msg.obj.
     */
    public static void sendMsg(Handler handler, Object obj, int what) {
        if (handler != null) {
            // obtainMessage takes a Message from the pool, and sendToTarget queues it to this
            // handler with no delay.
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /**
     * Sends what with a Bundle that the receiver reads through getData.
     */
    public static void sendMsg(Handler handler, Bundle data, int what) {
        if (handler != null) {
            // The message gets its what code here and its Bundle on the next line.
            Message msg = handler.obtainMessage(what);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /**
     * The receiver reads the value from msg.arg1; arg2 is always 0.
     */
    public static void sendMsgArg1(Handler handler, int arg1, int what) {
        if (handler != null) {
            // The constructor order is (what, arg1, arg2), so arg1 lands in msg.arg1.
            handler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }

    /**
     * True only when there is an active network that is connected.
     */
    public static boolean isNetAvailable(Context ctx) {
        return isNetAvailableWithInfo(ctx) != null;
    }

    /**
     * The active network when it is connected, otherwise null.
     */
    public static NetworkInfo isNetAvailableWithInfo(Context ctx) {
        // A connectivity check of this kind needs the app to hold the ACCESS_NETWORK_STATE
        // permission.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network at all, getActiveNetworkInfo returns null, and the next line handles
        // that case.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * Builds a string of len random decimal digits. Digits can repeat and the string can start
     * with 0, so len 4 may give "0731". A len of 0 gives "".
     */
    public static String genDiffNum(int len) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Each pass appends exactly one character, because nextInt(10) gives a single digit from 0
        // to 9.
        for (int i = 0; i < len; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * authority must name a FileProvider declared by the app, and apk must lie under one of its
     * configured paths; otherwise getUriForFile throws IllegalArgumentException.
     */
    public static void installAPKF(Context ctx, String authority, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is passed as a content URI with the APK MIME type so that the package installer
        // handles the intent.
        intent.setDataAndType(FileProvider.getUriForFile(ctx, authority, apk),
                "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is required because ctx
        // may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts the installer screen. The install itself still needs the user's confirmation.
        ctx.startActivity(intent);
    }
}
