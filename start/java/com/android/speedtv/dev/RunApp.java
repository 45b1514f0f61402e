/*
 * The start: runs the launcher activity under Robolectric (outside surefire) against the API
 * stand-in. mvn -q test-compile exec:exec prints the screen, then reads commands from stdin.
 */
package com.android.speedtv.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class RunApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
