/*
 * The account session and every job of the home screen, run from the launcher against the API
 * stand-in: login, status check, prompt, card and change-user dialogs, tiles, broadcasts, back.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.speedtv.AppTestSupport;
import com.android.speedtv.standin.ApiStandIn;
import com.linklib.data.UsrInfo;
import com.linklib.utils.HostUtil;
import com.linklib.utils.Utils;
import com.renbevia.crlive.CRLiveAct;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;

import app.core.NetworkStatus;
import app.dialog.CardDialog;
import app.dialog.ChangePasswordDialog;
import app.dialog.DownloadUpdateDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeSessionTest {
    ApiStandIn server;

    @Before
    public void setUp() {
        server = AppTestSupport.setUp();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    static void expectExit(Runnable r) {
        try {
            r.run();
            fail("expected System.exit");
        } catch (SecurityException e) {
            assertNull(NetworkStatus.ins);
        }
    }

    static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppMain.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    static CardDialog openCardDialog(MainActivity act) {
        click(act.actDialog, AlertDialog.BUTTON_POSITIVE);
        return (CardDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginKeepsTheAnswerAndAPaidAccountLogsIn() {
        MainActivity act = AppTestSupport.startHome().get();
        // The first start created an account on the server, and the id and password kept in
        // UsrInfo are the ones the server holds for it.
        String id = UsrInfo.Ins().getUsrID();
        String ps = UsrInfo.Ins().getUsrPS();
        assertEquals(server.accounts.get(id).ps, ps);
        AppTestSupport.loginPaid(act);
        assertTrue(act.exActer.isLoggedIn());
        // The label takes the expiry from the server's account, and the underline flag must be set
        // on its paint.
        assertEquals("ID: " + id + ", expires " + server.accounts.get(id).expiry, act.mainUsrInfoV.getText().toString());
        assertTrue((act.mainUsrInfoV.getPaint().getFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(server.notice, act.noticeV.getText().toString());
        // The current data host is the server's host, so later requests in this test go to that
        // server.
        assertEquals(server.host(), HostUtil.Ins().getCurDataHost());
        // a new start (fresh singletons, same preferences) logs in with the kept id and password
        AppTestSupport.resetSingletons();
        MainActivity again = AppTestSupport.startHome().get();
        assertEquals(id, UsrInfo.Ins().getUsrID());
        assertTrue(again.exActer.isLoggedIn());
        // No prompt dialog is made when the kept account logs in and is paid.
        assertNull(again.actDialog);
    }

    @Test
    public void wrongPasswordPromptsToChangeUser() {
        MainActivity act = AppTestSupport.startHome().get();
        // "0" does not match the password the server holds for this id, so the login answers with
        // a wrong-password prompt.
        UsrInfo.Ins().setUsrPS("0");
        act.exActer.login(act, true);
        AppTestSupport.settle(act.exActer);
        // A wrong password is not treated as needing payment.
        assertFalse(UsrInfo.Ins().isNeedPay());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong password for user " + UsrInfo.Ins().getUsrID() + ".", shadowOf(prompt).getMessage().toString());
        // Positive on this prompt opens the change-user dialog, not the card dialog.
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangePasswordDialog);
    }

    @Test
    public void statusCheckShowsTheBannerForItsStayAndOffersTheUpdate() {
        // Raising the server's version by one makes the status check find a newer version and
        // offer an update.
        server.versionCode++;
        MainActivity act = AppTestSupport.startHome().get();
        assertEquals(View.VISIBLE, act.mainScrollRootV.getVisibility());
        assertEquals(server.bannerText, act.scrollV.getText().toString());
        // The banner stays shown for server.bannerSeconds. Moving the clock by exactly that much
        // hides it, and the update dialog is the newest dialog after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.bannerSeconds));
        assertEquals(View.GONE, act.mainScrollRootV.getVisibility());
        DownloadUpdateDialog update = (DownloadUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(server.versionInfo, update.tipsView.getText().toString());
        // The APK must already exist as a file when the dialog shows.
        assertTrue(update.apkFile.isFile());
        // Install starts an ACTION_VIEW intent for the package-archive type through the app's
        // FileProvider authority, with read permission granted, so another app can read the cached
        // file.
        update.installButton.performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("com.android.speedtv.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Cancel on the update dialog leaves the app.
        expectExit(update.cancelButton::performClick);
    }

    @Test
    public void emptyBannerStaysHiddenAndAMissingUpdateFileShowsNothing() {
        // An empty banner text keeps the banner root GONE.
        server.bannerText = "";
        server.versionCode++;
        server.apkName = "missing.apk";
        MainActivity act = AppTestSupport.startHome().get();
        assertEquals(View.GONE, act.mainScrollRootV.getVisibility());
        // onUpdate is handed a file that does not exist, and no update dialog may appear for it.
        act.mOnActListener.onUpdate(new File(act.getCacheDir(), "gone.apk"), "info");
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownloadUpdateDialog);
    }

    @Test
    public void promptExitBacksOut() {
        MainActivity act = AppTestSupport.startHome().get();
        // Negative (Exit) on the start prompt leaves the app.
        expectExit(() -> click(act.actDialog, AlertDialog.BUTTON_NEGATIVE));
    }

    /**
     * Fills card 1234 with password 5678 and submits. The "Paying…" toast shows at once. settle
     * then waits out the session's background work, so the answer's alert is the newest
     * AlertDialog when it returns.
     */
    static AlertDialog payWithCard(MainActivity act, CardDialog card) {
        card.cardIdInput.setText("1234");
        card.cardPsInput.setText("5678");
        card.submitButton.performClick();
        assertEquals("Paying…", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle(act.exActer);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void refusedCardShowsTheErrorWithInputAgainAndExit() {
        MainActivity act = AppTestSupport.startHome().get();
        CardDialog card = openCardDialog(act);
        AlertDialog err = payWithCard(act, card);
        // The message is the fixed heading, a line break, then the server's reason, which names
        // the card number.
        assertEquals("The card was not accepted.\nCard 1234 was refused: no payment is taken here.",
                shadowOf(err).getMessage().toString());
        assertEquals("Input again", err.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Input again (negative) builds a new CardDialog instead of reshowing the old one.
        click(err, AlertDialog.BUTTON_NEGATIVE);
        CardDialog again = (CardDialog) ShadowDialog.getLatestDialog();
        assertNotSame(card, again);
        err = payWithCard(act, again);
        // On the second refusal the positive button is Exit. It closes the error, and after the
        // background work a new "Tips" prompt shows.
        assertEquals("Exit", err.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(err, AlertDialog.BUTTON_POSITIVE);
        assertFalse(err.isShowing());
        AppTestSupport.settle(act.exActer);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(err, prompt);
        assertEquals("Tips", shadowOf(prompt).getTitle().toString());
        assertTrue(prompt.isShowing());
    }

    @Test
    public void cancelledCardIsNotSentAndTheDialogTakesTheRemoteAfterATouch() {
        MainActivity act = AppTestSupport.startHome().get();
        Dialog prompt = act.actDialog;
        CardDialog card = openCardDialog(act);
        card.cardIdInput.setText("1234");
        card.cardPsInput.setText("5678");
        // The cancel button acts on a touch down, not only on a click. It closes the card dialog
        // without sending anything.
        card.cancelButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(card.isShowing());
        AppTestSupport.settle(act.exActer);
        // The start prompt is still the newest alert, so no payment answer arrived.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // The same closed dialog can be shown again and still submits.
        card.show();
        assertEquals("The card was not accepted.\nCard 1234 was refused: no payment is taken here.",
                shadowOf(payWithCard(act, card)).getMessage().toString());
    }

    @Test
    public void blankCardIsSentOnlyWithoutAConnection() {
        MainActivity act = AppTestSupport.startHome().get();
        Dialog prompt = act.actDialog;
        // While connected, a blank card is not sent, so the start prompt stays the newest alert.
        openCardDialog(act).submitButton.performClick();
        AppTestSupport.settle(act.exActer);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // A negative type removes the active network.
        setNetwork(-1);
        assertFalse(act.exActer.isConnected());
        // Message 1 on the home handler brings up a new CardDialog, which is cast and submitted
        // below.
        Utils.sendMsg(act.mHandler, 1);
        idle();
        ((CardDialog) ShadowDialog.getLatestDialog()).submitButton.performClick();
        AppTestSupport.settle(act.exActer);
        // Offline the blank card is sent, and the refusal names the missing fields.
        assertEquals("The card was not accepted.\nCard number and password are required.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void paymentAnswerSuccessToastsAndLogsIn() {
        MainActivity act = AppTestSupport.startHome().get();
        // The account is made paid on the server so that the login following the billing answer
        // can succeed.
        AppTestSupport.makePaid(UsrInfo.Ins().getUsrID());
        // the stand-in refuses every card, so this test gives the billing answer itself
        act.mOnActListener.onPay(true, "");
        idle();
        assertEquals("Card accepted, thank you.", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle(act.exActer);
        assertTrue(act.exActer.isLoggedIn());
    }

    @Test
    public void changeUserSavesTheValuesAndLogsIn() {
        MainActivity act = AppTestSupport.startHome().get();
        // An account to switch to. It expires a year ahead, so its login succeeds.
        server.accounts.put("55555", new ApiStandIn.Account("4321", LocalDate.now().plusYears(1)));
        // Message 36 on the home handler opens the change-user dialog.
        Utils.sendMsg(act.mHandler, 36);
        idle();
        ChangePasswordDialog change = (ChangePasswordDialog) ShadowDialog.getLatestDialog();
        change.usrIdInput.setText("55555");
        change.usrPsInput.setText("4321");
        change.submitButton.performClick();
        // The new id is saved on submit, before the login has run.
        assertEquals("55555", UsrInfo.Ins().getUsrID());
        AppTestSupport.settle(act.exActer);
        assertTrue(act.exActer.isLoggedIn());
        String id = UsrInfo.Ins().getUsrID();
        String ps = UsrInfo.Ins().getUsrPS();
        // blank fields: random digits of the stored lengths, saved before the forced login
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the session's worker until hold is released. The forced login queued below cannot
        // run yet, so the values saved before it can be read in between.
        act.exActer.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Utils.sendMsg(act.mHandler, 36);
        idle();
        // The dialog is closed with both fields empty.
        ShadowDialog.getLatestDialog().dismiss();
        String newId = UsrInfo.Ins().getUsrID();
        // For example, an id of five digits is replaced by another five-digit number that differs
        // from it.
        assertTrue(newId.matches("\\d{" + id.length() + "}") && !newId.equals(id));
        assertTrue(UsrInfo.Ins().getUsrPS().matches("\\d{" + ps.length() + "}"));
        hold.countDown();
        AppTestSupport.settle(act.exActer);
        // The random account is unknown to the server, so the forced login fails.
        assertFalse(act.exActer.isLoggedIn());
    }

    @Test
    public void focusScalesATileUpAndBringsItToTheFront() {
        MainActivity act = AppTestSupport.startHome().get();
        act.liveRootV.requestFocus();
        // One second of clock lets the focus animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup parent = (ViewGroup) act.liveRootV.getParent();
        // The focused tile scales to 1.1 and moves to the last child, so it draws above its
        // siblings.
        assertEquals(1.1f, act.liveRootV.getScaleX(), 0.001f);
        assertSame(act.liveRootV, parent.getChildAt(parent.getChildCount() - 1));
        act.vodRootV.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tile that lost focus goes back to scale 1, and the new one grows.
        assertEquals(1f, act.liveRootV.getScaleY(), 0.001f);
        assertEquals(1.1f, act.vodRootV.getScaleY(), 0.001f);
    }

    @Test
    public void tilesOpenTheirSectionsAndDetachUntilTheNextStart() {
        ActivityController<MainActivity> home = AppTestSupport.startHome();
        MainActivity act = home.get();
        // tiles[i] must open screens[i], so both arrays keep the same order.
        View[] tiles = {act.liveRootV, act.crliveRootV, act.crvodRootV, act.vodRootV, act.playbackRootV};
        Class<?>[] screens = {LiveAct.class, CRLiveAct.class, com.models.crvod.newvod.MainActivity.class,
                com.models.vod.newvod.MainActivity.class, PlaybackAct.class};
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            ShadowActivity.IntentForResult next = shadowOf(act).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            assertEquals(0, next.requestCode);
            // While a section is open, the home listener is out of the session's list and the
            // TIME_TICK receiver is unregistered.
            assertFalse(act.exActer.actListeners.contains(act.mOnActListener));
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                    new Intent(Intent.ACTION_TIME_TICK)));
            // Pause, stop, restart and resume bring both back. The next pass of the loop needs
            // this for its own detach check.
            home.pause().stop().restart().resume();
            assertTrue(act.exActer.actListeners.contains(act.mOnActListener));
        }
        // A section's result carrying INFO_KEY is shown as an alert message on the home screen.
        shadowOf(act).receiveResult(new Intent(act, LiveAct.class), Activity.RESULT_OK,
                new Intent().putExtra("INFO_KEY", "please log in"));
        assertEquals("please log in", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Lets the background work started by the result finish before the test ends.
        AppTestSupport.settle(act.exActer);
    }

    @Test
    public void broadcastsSetTheNetworkIconLogInAndRefreshTheClock() {
        MainActivity act = AppTestSupport.startHome().get();
        Dialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The wifi connectivity broadcast starts a login, whose answer replaces the start prompt
        // as the newest alert.
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.settle(act.exActer);
        assertTrue(act.timeDateV.m);
        assertFalse(act.timeDateV.n);
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        setNetwork(ConnectivityManager.TYPE_ETHERNET);
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // After the ethernet broadcast, the two flags checked above have swapped values.
        assertFalse(act.timeDateV.m);
        assertTrue(act.timeDateV.n);
        for (String action : new String[]{Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            // The text is cleared first, so the check proves that each broadcast rewrote it. The
            // refreshed text holds a line break.
            act.timeDateV.setText("");
            act.sendBroadcast(new Intent(action));
            idle();
            assertTrue(act.timeDateV.getText().toString().contains("\n"));
        }
    }

    @Test
    public void backLeavesQuitsAndTearsTheSessionDown() {
        MainActivity act = AppTestSupport.startHome().get();
        // Back on the home screen quits. The teardown must null the session, its listener and
        // receiver, and the UsrInfo, HostUtil and MGlideModule references.
        expectExit(act::onBackPressed);
        assertNull(act.exActer);
        assertNull(act.mOnActListener);
        assertNull(act.netReceiver);
        assertNull(UsrInfo.ins);
        assertNull(HostUtil.ins);
        assertNull(com.views.MGlideModule.exActer);
    }

    @Test
    public void aSecondLauncherInstanceFinishesAtOnce() {
        MainActivity first = AppTestSupport.startHome().get();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> dup = Robolectric.buildActivity(MainActivity.class, launcher);
        // A launcher intent on an activity that is not the task root must finish during create.
        shadowOf(dup.get()).setIsTaskRoot(false);
        dup.create();
        assertTrue(dup.get().isFinishing());
        // Shutting the duplicate down must leave the first instance's session in place: it stays
        // NetworkStatus.ins and keeps its executor.
        dup.get().shutdownApp();
        assertSame(first.exActer, NetworkStatus.ins);
        assertNotNull(first.exActer.workExecutor);
    }
}
