/*
 * The CR Live section's passcode prompt (right code, wrong code, back), and the Live and Playback
 * screens.
 */
package com.renbevia.crlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.dialog.PasswordDialog;

@RunWith(RobolectricTestRunner.class)
public class CRLiveActTest {
    /**
     * Fills the four single-character inputs in order from the first four characters of code. A
     * shorter code makes substring throw.
     */
    static void enter(PasswordDialog dialog, String code) {
        for (int i = 0; i < 4; i++) {
            dialog.pwdInputs[i].setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void rightCodeUnlocks() {
        CRLiveAct act = Robolectric.buildActivity(CRLiveAct.class).setup().get();
        // The section opens behind the passcode: the dialog shows and the content stays INVISIBLE.
        assertTrue(act.psDialog.isShowing());
        assertEquals(View.INVISIBLE, act.contentV.getVisibility());
        // With the accepted code the dialog closes and the content shows at once, without moving
        // the clock.
        enter(act.psDialog, "1888");
        assertFalse(act.psDialog.isShowing());
        assertEquals(View.VISIBLE, act.contentV.getVisibility());
    }

    @Test
    public void wrongCodeShowsTheErrorAfterHalfASecondAndClears() {
        CRLiveAct act = Robolectric.buildActivity(CRLiveAct.class).setup().get();
        PasswordDialog dialog = act.psDialog;
        enter(dialog, "1234");
        // At 400 ms the error is still hidden; the reset falls due at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.INVISIBLE, dialog.errorTips.getVisibility());
        // an entry while the reset is pending is not counted
        dialog.pwdInputs[3].setText("5");
        // inputCount stays at 4 because the extra entry made while the reset waits is ignored.
        assertEquals(4, dialog.inputCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, dialog.errorTips.getVisibility());
        // The reset empties the inputs, sets the count back to 0 and shows the error, while the
        // content stays hidden.
        assertEquals("", dialog.pwdInputs[3].getText().toString());
        assertEquals(0, dialog.inputCount);
        assertEquals(View.INVISIBLE, act.contentV.getVisibility());
        // closed before the reset runs
        enter(dialog, "1234");
        dialog.dismiss();
        // Running the clock past the reset's 500 ms must not show the closed dialog again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backLeavesTheSection() {
        CRLiveAct act = Robolectric.buildActivity(CRLiveAct.class).setup().get();
        // Back sent to the dialog finishes the whole activity, not just the dialog.
        act.psDialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(act.isFinishing());
    }

    /**
     * Starts the screen and reads the first child of the first view under android.R.id.content.
     * The tested screens put their title there.
     */
    static String title(Class<? extends Activity> screen) {
        Activity act = Robolectric.buildActivity(screen).setup().get();
        ViewGroup content = act.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void liveAndPlaybackOpenTheirScreens() {
        assertEquals("Live", title(LiveAct.class));
        assertEquals("Playback", title(PlaybackAct.class));
    }
}
