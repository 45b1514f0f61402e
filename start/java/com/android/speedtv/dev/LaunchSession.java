/*
 * Not named *Test, so surefire skips it; RunApp drives it through JUnitCore. Starts the API
 * stand-in on 127.0.0.1, points the app at it, starts the launcher activity, prints what the
 * screen and the shown dialogs hold, then takes: tree | click <id> | key <KEYCODE_X> | back |
 * wait | quit. A section that the screen starts is started too, the screen under it paused and
 * stopped, and restarted with the section's result when it finishes. Between commands the main
 * looper's clock moves with the real time; a DPAD key that no view takes moves the focus.
 */
package com.android.speedtv.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.speedtv.standin.ApiStandIn;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchSession {
    /**
     * Started screens with the newest on top. push adds one and settle pops one that has finished.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Number of toasts already printed, so print shows each new toast once.
     */
    private int toasts;
    /**
     * Dialogs already printed, so a dialog that has since closed is reported only once.
     */
    private final Set<Dialog> reported = new HashSet<>();
    /**
     * Real time of the last clock move. tick advances the looper by the time since then.
     */
    private long lastTick = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        ApiStandIn server = ApiStandIn.start();
        // Integer.getInteger keeps the server's own version when the property is unset or not a
        // number.
        server.versionCode = Integer.getInteger("speedtv.standin.version", server.versionCode);
        // Set before the launch activity is built, so the app can read the server's URL during its
        // start.
        System.setProperty("speedtv.api.url", server.apiUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        push(launch);
        // Three seconds of real time, with screens followed, so the first answers arrive before
        // the first print.
        settle(3000);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            // Splits into the command word and the rest, so "click x" gives cmd[1] = "x". "click"
            // with no argument throws ArrayIndexOutOfBoundsException, which is caught below like
            // any RuntimeException.
            String[] cmd = line.trim().split("\\s+", 2);
            Activity top = stack.peek().get();
            // Catches the clock up with the real time spent waiting for the input line.
            tick();
            try {
                switch (cmd[0]) {
                    case "quit": return;
                    case "tree": break;
                    case "wait": settle(3000); break;
                    case "back": key(top, KeyEvent.KEYCODE_BACK); break;
                    case "click": find(top, cmd[1]).performClick(); break;
                    case "key": key(top, KeyEvent.keyCodeFromString(cmd[1])); break;
                    default:
                        System.out.println("commands: tree | click <id> | key <KEYCODE_X> | back | wait | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            // Each command gets 1.5 s of settling before the screen is printed again.
            settle(1500);
            print();
            System.out.print("> ");
            System.out.flush();
        }
    }

    /**
     * Builds the screen from the intent's class name, creates it and prints it while only created,
     * then drives it through start, postCreate, resume and visible.
     */
    private void push(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> under = stack.peek();
        // The screen below is paused before the new one is created and stopped only after the new
        // one is visible, the order the platform uses.
        if (under != null) under.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        stack.push(controller);
        System.out.println("== started " + cls.getName());
        // Runs what create posted, so the first print shows it.
        shadowOf(Looper.getMainLooper()).idle();
        print();
        controller.start().postCreate(null).resume().visible();
        if (under != null) under.stop();
    }

    /**
     * The key, down and up, to the shown dialog or else the screen; a DPAD key that none takes
     * moves the focus as the platform's view root does.
     */
    private void key(Activity top, int code) {
        Dialog d = shownDialog();
        // Focus search starts in the dialog's window when a dialog is shown, so focus moves only
        // inside it.
        View root = (d != null ? d.getWindow() : top.getWindow()).getDecorView();
        // Any key other than the four DPAD keys gets 0 and never moves focus.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent e = new KeyEvent(action, code);
            boolean taken = d != null ? d.dispatchKeyEvent(e) : top.dispatchKeyEvent(e);
            // Only an unhandled down event moves focus, so one press moves one step.
            if (!taken && action == KeyEvent.ACTION_DOWN && direction != 0) {
                View focused = root.findFocus();
                View next = focused == null ? null : focused.focusSearch(direction);
                if (next != null) next.requestFocus(direction);
            }
        }
    }

    /** Moves the main looper's clock by the real time since the last move, running what falls due. */
    private void tick() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastTick));
        lastTick = now;
    }

    /** Runs the main looper while background work answers; follows started and finished screens. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            tick();
            ShadowActivity top = shadowOf(stack.peek().get());
            Intent next = top.getNextStartedActivity();
            // An intent without a component, such as the install view, is printed and not started.
            if (next != null && next.getComponent() == null) {
                System.out.println("== intent " + next.getAction() + " data " + next.getData() + " type " + next.getType());
            } else if (next != null) {
                push(next);
            } else if (stack.peek().get().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                System.out.println("== finished " + done.get().getClass().getName());
                done.pause();
                // Restart, then the result, then resume: the screen below gets the result before
                // it resumes. The finished screen is stopped and destroyed last.
                stack.peek().restart();
                // top is still the shadow of the finished screen, read at the start of this pass,
                // so its result code and data are the ones delivered.
                shadowOf(stack.peek().get()).receiveResult(done.getIntent(),
                        top.getResultCode(), top.getResultIntent());
                stack.peek().resume();
                done.stop().destroy();
            }
            // Sleeps 50 ms so real time passes and background threads can answer between ticks.
            Thread.sleep(50);
        }
    }

    /** The dialogs the top screen has shown, the newest last; with closed, those closed too. */
    private List<Dialog> dialogs(boolean closed) {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // Unwraps ContextWrapper layers, such as a dialog's themed context, until an Activity
            // is reached, so dialogs of screens lower in the stack are left out.
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if ((closed || d.isShowing()) && c == stack.peek().get()) shown.add(d);
        }
        return shown;
    }

    /**
     * The newest shown dialog of the top screen, or null when none shows.
     */
    private Dialog shownDialog() {
        List<Dialog> shown = dialogs(false);
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The view in the shown dialog, else in the screen. */
    private View find(Activity top, String name) {
        Dialog d = shownDialog();
        for (View root : new View[] {d == null ? null : d.getWindow().getDecorView(), top.getWindow().getDecorView()}) {
            // Looks the name up first as an id of the app, then of the android package. For
            // example, "button1" reaches an AlertDialog's positive button.
            for (String pkg : new String[] {top.getPackageName(), "android"}) {
                int id = top.getResources().getIdentifier(name, "id", pkg);
                // 0 means the package has no id of that name.
                View v = id == 0 || root == null ? null : root.findViewById(id);
                if (v != null) return v;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    private void print() {
        String toast = ShadowToast.getTextOfLatestToast();
        // Printed only when the toast count has grown, so the same latest toast is not repeated on
        // every print.
        if (toast != null && ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("== toast \"" + toast + "\"");
        }
        System.out.println("== screen " + stack.peek().get().getClass().getName());
        dump(stack.peek().get().getWindow().getDecorView(), "");
        for (Dialog d : dialogs(true)) {
            // A showing dialog prints every time. A closed one prints only the first time this set
            // sees it.
            if (d.isShowing() || reported.add(d)) {
                System.out.println(d.isShowing() ? "== dialog" : "== dialog (shown and closed since)");
                dump(d.getWindow().getDecorView(), "");
            }
            reported.add(d);
        }
    }

    /**
     * Prints visible views depth first, two spaces deeper per level, with id name, text and focus.
     * A view that is not VISIBLE hides its whole subtree.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // generated ids have no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.isFocused()) sb.append(" [focused]");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
