/*
 * CR VOD end to end from the home tile against the stand-in: opening, catalogue, detail,
 * records and the handler's messages, one test a job; then the account gate's two branches and
 * back with one or more recorded fragments. The static helpers serve the VOD test too.
 */
package com.models.crvod.newvod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.speedtv.AppTestSupport;
import com.android.speedtv.R;
import com.linklib.data.UsrInfo;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.Utils;
import com.models.vod.datas.VODMovie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cache.db.VodDatabaseManager;
import app.core.NetworkStatus;
import app.data.delete.VodMovieDeleter;
import app.data.store.VodDatabase;
import app.vod.core.data.VodMovieOperator;
import app.vod.core.detail.EntryFragment;
import app.vod.core.detail.MainKindFragment;
import app.vod.core.detail.ReliefFragment;
import app.vod.core.dialog.ExtInfoDialog;
import app.vod.core.nav.FragmentStack;
import app.vod.detail.VodDetailFragment;
import app.vod.share.CellAdapter;
import app.vod.share.KindsScreen;

@RunWith(RobolectricTestRunner.class)
public class CrVodSectionTest {
    /**
     * Static so that `VodSectionTest` reaches the same home activity through its static import of
     * these helpers. Later tests hand results back to it with `receiveResult`, because Robolectric
     * does not deliver an activity result on its own.
     */
    public static com.renbevia.MainActivity home;
    /**
     * Resolves to this package's section `MainActivity`, not the `com.renbevia` home, since the
     * simple name here comes from the package.
     */
    MainActivity act;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        VodMovieOperator.instance = null;
        VodMovieDeleter.instance = null;
        FragmentStack.instance = null;
        VodDatabaseManager.instance = null;
        VodDatabase.instance = null;
    }

    /**
     * Starts home (paid or not), clicks the tile and starts the activity it asked for.
     */
    public static <T extends Activity> ActivityController<T> openTile(Class<T> cls, boolean paid) {
        // `startHome` returns only after the home screen's login and status check have settled, so
        // the tile sees a finished session.
        home = AppTestSupport.startHome().get();
        if (paid) AppTestSupport.loginPaid(home);
        (cls == MainActivity.class ? home.crvodRootV : home.vodRootV).performClick();
        // Robolectric only records the start-for-result. This pops that record and takes its
        // intent, and the assertion proves the tile asked for the expected class before the test
        // builds it by hand.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // `setup()` takes the activity through create, start and resume with the tile's intent, so
        // the section reads the same extras it would get on a device.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Lets the worker's queued jobs and the main thread's answers run, a few rounds deep.
     */
    public static void settle() {
        // One `AppTestSupport.settle` round idles the main looper, waits out both executors and
        // idles again. A main-thread answer that queues more network work needs another round, so
        // four rounds let such chains finish.
        for (int i = 0; i < 4; i++) AppTestSupport.settle(NetworkStatus.getIns());
    }

    public static Fragment top() {
        // The top fragment is the entry at `count - 1` of the stack's list, so the test relies on
        // `count` matching the list's size.
        FragmentStack stack = FragmentStack.getInstance();
        return stack.fragments.get(stack.count - 1);
    }

    public static List<String> labels(CellAdapter adapter) {
        List<String> labels = new ArrayList<>();
        // Reads every position from 0 to `getCount() - 1` through the adapter's own label, giving
        // exactly what the cells show in order.
        for (int i = 0; i < adapter.getCount(); i++) labels.add(adapter.label(i));
        return labels;
    }

    public static AlertDialog dialog() {
        // Whatever `AlertDialog` was shown last, whether or not it is still showing. Checks that
        // follow a click therefore see the newest dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    public static void press(int button) {
        // Settles after the click because the button's action may run on the worker and come back
        // to the main thread.
        dialog().getButton(button).performClick();
        settle();
    }

    public static void tap(Fragment fragment, int id) {
        // `getView()` is non-null only after the fragment's view exists, so this fits a fragment
        // already on screen.
        fragment.getView().findViewById(id).performClick();
        settle();
    }

    public static void choose(android.widget.AdapterView<?> view, int position) {
        // Passes no view and uses the position as the id too. Listeners that read only the
        // position behave as with a real click.
        view.performItemClick(null, position, position);
        settle();
    }

    /**
     * The menu key on the focused kinds list.
     */
    public static void menu(KindsScreen kinds) {
        // Focus is asserted first so the menu key, sent as `ACTION_DOWN` only, reaches the kinds
        // list through the activity's key handling.
        assertTrue(kinds.kindsView.requestFocus());
        kinds.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    }

    /**
     * Enters the section as a paid account and passes its entry screen with the go button.
     * `controller` and `act` are kept for later lifecycle and key steps.
     */
    MainKindFragment enter() {
        controller = openTile(MainActivity.class, true);
        act = controller.get();
        tap(top(), R.id.entry_go);
        return (MainKindFragment) top();
    }

    VodDetailFragment openMovie(MainKindFragment kinds, int kind, int movie) {
        // The kind is chosen first so the movie position indexes that kind's current page.
        choose(kinds.kindsView, kind);
        choose(kinds.moviesView, movie);
        return (VodDetailFragment) top();
    }

    @Test
    public void openingLeadsOnToTheKindsAndSavesTheRestartFlag() {
        act = openTile(MainActivity.class, true).get();
        // With no flag stored, the section opens on `EntryFragment`.
        assertTrue(top() instanceof EntryFragment);
        tap(top(), R.id.entry_go);
        assertSame(act.mainKindFragment, top());
        // Going on replaces the entry screen rather than stacking on it, so the stack still holds
        // one fragment.
        assertEquals(1, FragmentStack.getInstance().count);
        // the relief flag shows ReliefFragment first, which leads on to HOME the same way
        act.exitApp();
        // Stored after `exitApp` so the second opening reads it at start and shows
        // `ReliefFragment`.
        AppAdapter.getInstance().putB(act.getString(R.string.cr_vod_relief_flag), true);
        act = openTile(MainActivity.class, true).get();
        assertTrue(top() instanceof ReliefFragment);
        tap(top(), R.id.entry_go);
        assertTrue(top() instanceof MainKindFragment);
        android.os.Bundle state = new android.os.Bundle();
        act.onSaveInstanceState(state);
        // The saved state carries the restart key, which a recreated activity can read.
        assertTrue(state.containsKey(act.getString(R.string.act_restart)));
    }

    @Test
    public void catalogueShowsTheKindsAndTheirMoviesAPageAtATime() {
        MainKindFragment kinds = enter();
        // Six kinds, with History and Favorites listed after the catalogue's own kinds.
        assertEquals(6, kinds.kindsView.getCount());
        assertEquals(Arrays.asList("All", "Featured", "Movies", "Series", "History", "Favorites"),
                labels(kinds.kindCells()));
        assertEquals("1 / 4", kinds.pageText.getText().toString());
        // Position 2 is Movies. It pages 12 at a time over 3 pages: page 1 starts at "Movies 1",
        // page 2 at "Movies 13", and page 3 holds 30 - 24 = 6.
        choose(kinds.kindsView, 2);
        assertEquals(12, kinds.movieCells().getCount());
        assertEquals("Movies 1", kinds.movieCells().label(0));
        assertEquals("1 / 3", kinds.pageText.getText().toString());
        tap(kinds, R.id.page_next);
        assertEquals("Movies 13", kinds.movieCells().label(0));
        tap(kinds, R.id.page_next);
        // Taps two and three start from page 2. Page 3 is the last, so the third tap leaves it
        // there, and "3 / 3" shows that next stops rather than wraps.
        tap(kinds, R.id.page_next);
        assertEquals("3 / 3", kinds.pageText.getText().toString());
        assertEquals(6, kinds.movieCells().getCount());
        tap(kinds, R.id.page_prev);
        assertEquals("2 / 3", kinds.pageText.getText().toString());
        // Featured has 8 movies on its first page, yet the page text reports two pages.
        choose(kinds.kindsView, 1);
        assertEquals(8, kinds.movieCells().getCount());
        assertEquals("1 / 2", kinds.pageText.getText().toString());
        // The kinds answer is also cached in `VodDatabaseManager`, two rows under each id pair
        // queried here.
        assertEquals(2, VodDatabaseManager.getInstance().queryKindsByPidAndKid(-4, -2).size());
        assertEquals(2, VodDatabaseManager.getInstance().queryKindsByPidAndKid(-4, -3).size());
        // The adapter shows the operator's kinds list itself, not a copy with equal content.
        assertEquals(VodMovieOperator.getInstance().kinds, kinds.kindCells().kinds);
    }

    @Test
    public void detailShowsTheEpisodesAndRecordsHistoryAndTheFavourite() {
        MainKindFragment kinds = enter();
        // Kind 3 is Series and movie 0 is "Series 1". Its 95 episodes page by 40 into "1-40",
        // "41-80" and "81-95".
        VodDetailFragment detail = openMovie(kinds, 3, 0);
        assertEquals("Series 1", detail.titleText.getText().toString());
        assertTrue(detail.infoText.getText().toString().contains("A. Director"));
        assertEquals(Arrays.asList("1-40", "41-80", "81-95"), labels(detail.pageAdapter));
        assertEquals(40, detail.movieGridAdapter.getCount());
        // On opening, focus goes to the play button.
        assertSame(detail.playButton, detail.focusTargetView);
        // Page 2 starts at episode 81, so cell 5 is episode 86, which is stored in history as
        // zero-based position 80 + 5 = 85 with its url.
        choose(detail.kindListView, 2);
        assertEquals(Arrays.asList("81", "82"), labels(detail.movieGridAdapter).subList(0, 2));
        choose(detail.movieGridView, 5);
        VodDatabaseManager db = VodDatabaseManager.getInstance();
        VODMovie history = db.queryHistoryPage(0).get(0);
        assertEquals(85, history.getPlayPos());
        assertEquals("http://localhost/play/301/86.m3u8", db.queryMovieUrl(history).getUrl());
        detail.favButton.performClick();
        assertEquals(1, db.countFavorites());
        // shown again, PositionUpdater selects the playing episode's page and cell
        act.onBackPressed();
        settle();
        detail = openMovie(kinds, 3, 0);
        // Reopened, the saved position 85 is split back into page 85 / 40 = 2, first episode 80
        // and cell 85 - 80 = 5.
        assertEquals(85, detail.playingMovie.getPlayPos());
        assertEquals(2, detail.pageAdapter.selectedPage);
        assertEquals(80, detail.movieGridAdapter.first);
        assertEquals(5, detail.movieGridAdapter.slot);
        // the first button plays from the saved position; a new movie starts at the first episode
        act.onBackPressed();
        settle();
        detail = openMovie(kinds, 3, 1);
        detail.playButton.performClick();
        assertEquals(2, db.countHistory());
        // "Series 2" has no saved position, so play records it from episode index 0 and history
        // grows to two rows.
        assertEquals(0, db.findMovie(detail.playingMovie).getPlayPos());
    }

    @Test
    public void recordsDeleteTheSelectedOneThenEmptyTheRest() {
        MainKindFragment kinds = enter();
        // Series 1 is made a favourite before playing, so it later shows that emptying history
        // leaves favourites alone.
        openMovie(kinds, 3, 0).favButton.performClick();
        act.onBackPressed();
        settle();
        for (int movie = 0; movie < 2; movie++) {
            openMovie(kinds, 3, movie).playButton.performClick();
            act.onBackPressed();
            settle();
        }
        // Position 4 is History. It lists both played movies, and the menu acts on the one the
        // selection listener last reported.
        choose(kinds.kindsView, 4);
        assertEquals(Arrays.asList("Series 1", "Series 2"), labels(kinds.movieCells()));
        kinds.moviesView.getOnItemSelectedListener().onItemSelected(kinds.moviesView, null, 1, 1);
        menu(kinds);
        // The negative button cancels, so both rows stay.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, kinds.movieCells().getCount());
        menu(kinds);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled without settling so the progress text shows while the delete is
        // still queued.
        assertEquals("Deleting…", message());
        settle();
        assertFalse(kinds.progress.isShowing());
        // Selection 1 was "Series 2", so only "Series 1" is left.
        assertEquals(Arrays.asList("Series 1"), labels(kinds.movieCells()));
        // a selection past the shortened list deletes nothing
        kinds.moviesView.getOnItemSelectedListener().onItemSelected(kinds.moviesView, null, 1, 1);
        menu(kinds);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(kinds.progress.isShowing());
        assertEquals(Arrays.asList("Series 1"), labels(kinds.movieCells()));
        menu(kinds);
        // The neutral button empties the whole history.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Emptying…", message());
        settle();
        assertEquals(0, kinds.movieCells().getCount());
        menu(kinds);
        // On an empty list the menu shows only a notice, and its positive button just closes it.
        assertEquals("No records", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        // emptying the history keeps the favourite's row
        choose(kinds.kindsView, 5);
        assertEquals(Arrays.asList("Series 1"), labels(kinds.movieCells()));
    }

    @Test
    public void handlerShowsTheAccountDialogAndTheReliefScreen() {
        enter();
        // Message 0x10 makes the section's handler open the account dialog with the session's id
        // and expiry. Message 0x18 below puts `ReliefFragment` on top.
        Utils.sendMsg(act.getHandler(), 0x10);
        settle();
        ExtInfoDialog info = (ExtInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Account: " + UsrInfo.Ins().getUsrID(),
                ((TextView) info.findViewById(R.id.ext_info_id)).getText().toString());
        assertEquals("Expires: " + UsrInfo.Ins().getExpire(),
                ((TextView) info.findViewById(R.id.ext_info_expire)).getText().toString());
        info.findViewById(R.id.ext_info_close).performClick();
        assertFalse(info.isShowing());
        Utils.sendMsg(act.getHandler(), 0x18);
        settle();
        assertTrue(top() instanceof ReliefFragment);
    }

    @Test
    public void notLoggedInTheSectionClosesAndHomeShowsThePrompt() {
        act = openTile(MainActivity.class, false).get();
        // Logging in again with an unpaid account fails. The section then finishes with
        // `RESULT_OK` and the hint in `INFO_KEY`.
        act.exActer.login(act, true);
        settle();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        String hint = shadowOf(act).getResultIntent().getStringExtra("INFO_KEY");
        assertTrue(hint.contains("expired"));
        android.app.Dialog before = home.actDialog;
        // The result is delivered by hand. Home must build a new dialog, not reuse the one it had,
        // and show the returned hint as its message.
        shadowOf(home).receiveResult(new Intent(home, MainActivity.class), Activity.RESULT_OK,
                shadowOf(act).getResultIntent());
        assertNotSame(before, home.actDialog);
        assertTrue(home.actDialog.isShowing());
        assertEquals(hint, message());
    }

    @Test
    public void twoFailuresFromAnotherThreadCloseTheSectionOnce() throws Exception {
        act = openTile(MainActivity.class, false).get();
        MainActivity.ActListener listener = act.mOnActListener;
        // Both failures come from a thread that is not the main thread. Joining it ensures both
        // have arrived before settling.
        Thread results = new Thread(() -> {
            listener.onAct(false, "first");
            listener.onAct(false, "second");
        });
        results.start();
        results.join();
        settle();
        assertTrue(act.isFinishing());
        // The result still holds "first": the second failure neither sets a new hint nor finishes
        // again.
        assertEquals("first", shadowOf(act).getResultIntent().getStringExtra("INFO_KEY"));
    }

    @Test
    public void loggedInTheStartImageShowsUntilTheSessionIsReady() {
        MainKindFragment kinds = enter();
        // Clearing `ready` makes message 0x1b show the start image as if the session were still
        // starting.
        NetworkStatus.getIns().ready = false;
        Utils.sendMsg(act.getHandler(), 0x1b);
        settle();
        assertEquals(View.VISIBLE, act.startV.getVisibility());
        act.exActer.login(act, true);
        settle();
        // A paid login hides the start image and drops the reference, while the kinds screen stays
        // on top.
        assertNull(act.startV);
        assertEquals(View.GONE, act.findViewById(R.id.start_v).getVisibility());
        assertFalse(act.isFinishing());
        assertSame(kinds, top());
    }

    @Test
    public void backWithOneFragmentTearsDownAndClearsTheCache() {
        act = openTile(MainActivity.class, true).get();
        // A non-null list is planted so that the null afterwards proves back cleared the
        // operator's cache.
        VodMovieOperator.getInstance().kinds = new ArrayList<>();
        // With one fragment, the back key finishes the section, drops the fragment stack and
        // leaves no back stack entries.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(act.isFinishing());
        assertNull(FragmentStack.instance);
        assertNull(VodMovieOperator.getInstance().kinds);
        assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backWithMoreFragmentsGoesBackAndARestartKeepsTheCache() {
        MainKindFragment kinds = enter();
        openMovie(kinds, 3, 0);
        // With the detail on top, `onKeyDown` does not finish the section. `onBackPressed` then
        // returns to the kinds fragment.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.onBackPressed();
        settle();
        assertFalse(act.isFinishing());
        assertSame(kinds, act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
        // With the restart flag set, `exitApp` neither finishes the activity nor clears the kinds
        // cache.
        act.setActRestarted(true);
        act.exitApp();
        assertNotNull(VodMovieOperator.getInstance().kinds);
        assertFalse(act.isFinishing());
    }

    @Test
    public void backKeysLeaveTheDetailThenTheSectionWhichStopsAndIsDestroyed() {
        MainKindFragment kinds = enter();
        openMovie(kinds, 3, 0);
        // Both key edges are sent as a real remote would. The first pair leaves the detail, and
        // the second pair finishes the section.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            act.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        settle();
        assertSame(kinds, top());
        assertFalse(act.isFinishing());
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            act.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(act.isFinishing());
        // Stop and destroy must run cleanly after finishing. No result was set, so home receives
        // `RESULT_CANCELED` with no data and stays open.
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        shadowOf(home).receiveResult(new Intent(home, MainActivity.class), Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
    }
}
