/*
 * Helpers shared by the tests: the API stand-in started once per JVM with the app pointed at it,
 * waiting while the main looper runs, System.exit turned into a SecurityException (no test may
 * end the test JVM), the session singletons reset between tests, the home screen started, and an
 * account made paid by test code (the stand-in itself never does that).
 */
package com.android.speedtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.speedtv.standin.ApiStandIn;
import com.linklib.data.UsrInfo;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.OKHttpUtils;
import com.renbevia.MainActivity;
import com.views.MGlideModule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.NetworkStatus;

public class AppTestSupport {
    public static ApiStandIn server;

    /**
     * For @Before: starts the stand-in once, puts back its banner and version, points the app at
     * it, traps System.exit and resets the session singletons.
     */
    public static ApiStandIn setUp() {
        if (server == null) {
            server = ApiStandIn.start();
        }
        ApiStandIn defaults = new ApiStandIn();
        server.bannerText = defaults.bannerText;
        server.bannerSeconds = defaults.bannerSeconds;
        server.versionCode = defaults.versionCode;
        server.apkName = defaults.apkName;
        System.setProperty("speedtv.api.url", server.apiUrl());
        if (!(System.getSecurityManager() instanceof ExitTrap)) {
            System.setSecurityManager(new ExitTrap());
        }
        resetSingletons();
        return server;
    }

    public static void resetSingletons() {
        NetworkStatus old = NetworkStatus.ins;
        if (old != null && old.workExecutor != null) {
            old.workExecutor.shutdownNow();
            old.taskExecutor.shutdownNow();
        }
        NetworkStatus.ins = null;
        UsrInfo.ins = null;
        AppAdapter.ins = null;
        HostUtil.ins = null;
        OKHttpUtils.ins = null;
        MGlideModule.exActer = null;
        MGlideModule.appContext = null;
        MGlideModule.actListener = null;
    }

    /**
     * Runs the main looper's due work until cond holds; fails after timeoutMs of real time.
     */
    public static void waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the launcher and waits until its login and status check have reached the screen.
     */
    public static ActivityController<MainActivity> startHome() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle(home.get().exActer);
        return home;
    }

    /**
     * Test code only: the account's subscription now runs for a year.
     */
    public static void makePaid(String usrId) {
        server.accounts.get(usrId).expiry = LocalDate.now().plusYears(1);
    }

    /**
     * Makes the home screen's account paid and logs it in again; returns when logged in.
     */
    public static void loginPaid(MainActivity act) {
        makePaid(UsrInfo.Ins().getUsrID());
        act.exActer.login(act, true);
        settle(act.exActer);
    }

    /**
     * Runs the main looper's due work, waits until the session's queued network work has run,
     * then runs the main looper again, so that the answers have reached the screen.
     */
    public static void settle(NetworkStatus ns) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            ns.workExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            ns.taskExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws instead of ending the JVM, except for the test runner's own exit at the end.
     */
    public static class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                if (e.getClassName().startsWith("org.apache.maven.surefire")) {
                    return;
                }
            }
            throw new SecurityException("System.exit(" + status + ") in a test");
        }
    }
}
