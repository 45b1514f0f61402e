/*
 * The home screen's start path: the launcher starts, its login reaches the API stand-in, the
 * progress dialog closes and the prompt shows the stand-in's hint for a new, unpaid account.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.speedtv.AppTestSupport;
import com.linklib.data.UsrInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @Test
    public void startLogsInAndPromptsWithTheStandInsHint() {
        MainActivity act = AppTestSupport.startHome().get();
        // The login progress dialog is already closed once the start has finished.
        assertNull(act.loginDialog);
        String id = UsrInfo.Ins().getUsrID();
        // The start registered an account on the server under the id now kept in UsrInfo.
        assertTrue(AppTestSupport.server.accounts.containsKey(id));
        // The new account needs payment, so it is not logged in and the start prompt stays up.
        assertTrue(UsrInfo.Ins().isNeedPay());
        assertFalse(act.exActer.isLoggedIn());
        AlertDialog prompt = (AlertDialog) act.actDialog;
        assertTrue(prompt.isShowing());
        assertEquals("Tips", shadowOf(prompt).getTitle().toString());
        // The message puts the id and the server's expiry for that account into a fixed sentence.
        assertEquals("The subscription of user " + id + " expired on "
                + AppTestSupport.server.accounts.get(id).expiry + ". Please pay with a card.",
                shadowOf(prompt).getMessage().toString());
        // Pay is the positive button and Exit the negative one, which the session tests press
        // through actDialog.
        assertEquals("Pay", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}
