/*
 * VOD end to end from the home tile against the stand-in, one test a job, on the branches
 * that differ from CR VOD: no entry screen or gate, back leaves, the app.data.parse parsers (no
 * "all" kind, no skipped names, pages of 10, the detail's url as a list), VodDatabase's records
 * and FocusScrollTask. The stand-in's paging is checked straight over HTTP.
 */
package com.models.vod.newvod;

import static com.models.crvod.newvod.CrVodSectionTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.os.Looper;

import com.android.speedtv.AppTestSupport;
import com.android.speedtv.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.HostUtil;
import com.linklib.utils.OKHttpUtils;
import com.models.crvod.newvod.CrVodSectionTest;
import com.models.vod.datas.VODMovie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import app.core.NetworkStatus;
import app.data.store.VodDatabase;
import app.vod.core.nav.FragmentStack;
import app.vod.ui.MovieListFragment;
import app.vod.ui.VodKindFragment;

@RunWith(RobolectricTestRunner.class)
public class VodSectionTest {
    /**
     * `MainActivity` here is this package's section activity, so `openTile` clicks the VOD tile
     * instead of the CR VOD one.
     */
    ActivityController<MainActivity> controller;
    MainActivity act;

    @Before
    public void setUp() {
        // The shared reset is an instance method, so a throwaway `CrVodSectionTest` runs it.
        new CrVodSectionTest().setUp();
    }

    VodKindFragment open() {
        controller = openTile(MainActivity.class, true);
        act = controller.get();
        // No entry screen comes first, so one more settle lets the kinds answer reach the first
        // fragment.
        settle();
        return (VodKindFragment) top();
    }

    MovieListFragment openMovie(VodKindFragment kinds, int kind, int movie) {
        choose(kinds.kindsView, kind);
        choose(kinds.moviesView, movie);
        return (MovieListFragment) top();
    }

    void back() {
        act.onBackPressed();
        settle();
    }

    @Test
    public void openingShowsTheKindsAndBackLeaves() {
        VodKindFragment kinds = open();
        assertEquals(1, FragmentStack.getInstance().count);
        // leaving the detail before its answer arrives shows nothing and goes back to the kinds
        choose(kinds.kindsView, 2);
        CountDownLatch hold = new CountDownLatch(1);
        // Queues a job that blocks on the latch on the session's executor, so work queued after
        // it, including the detail's request, cannot run yet. A full settle would wait on it, so
        // only the main looper is idled.
        NetworkStatus.getIns().execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
            }
        });
        kinds.moviesView.performItemClick(null, 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MovieListFragment detail = (MovieListFragment) top();
        // Back is pressed before the latch is released, so the detail's late answer finds the
        // fragment gone and its title stays empty.
        act.onBackPressed();
        hold.countDown();
        settle();
        assertEquals("", detail.titleText.getText().toString());
        assertSame(kinds, top());
        assertSame(kinds, act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
        assertFalse(act.isFinishing());
        // With only the kinds fragment left, back finishes the section, and destroying it clears
        // the fragment stack.
        back();
        assertTrue(act.isFinishing());
        controller.pause().stop().destroy();
        assertNull(FragmentStack.instance);
    }

    @Test
    public void catalogueShowsTheParsedKindsAndPagesOfTen() {
        VodKindFragment kinds = open();
        assertEquals(6, kinds.kindsView.getCount());
        // These parsers give no "All" kind and keep "Restricted", so position 1 is Movies here.
        assertEquals(Arrays.asList("Featured", "Movies", "Series", "Restricted", "History", "Favorites"),
                labels(kinds.kindSelector));
        assertEquals(8, kinds.listState.movies.size());
        assertEquals("1 / 2", kinds.pageText.getText().toString());
        // Movies pages by 10 here: 30 movies make 3 pages, and page 2 starts at "Movies 11".
        choose(kinds.kindsView, 1);
        assertEquals(10, kinds.listState.movies.size());
        assertEquals("1 / 3", kinds.pageText.getText().toString());
        tap(kinds, R.id.page_next);
        assertEquals("Movies 11", kinds.listState.movies.get(0).getTitle());
        assertEquals(2, VodDatabase.getInstance().queryKindsByPidAndKid(-4, -3).size());
    }

    @Test
    public void detailReadsTheUrlListAndFocusScrollTaskSelectsThePlayingEpisode() {
        VodKindFragment kinds = open();
        // Kind 2 is Series here, and its episodes still page by 40.
        MovieListFragment detail = openMovie(kinds, 2, 0);
        assertEquals(Arrays.asList("1-40", "41-80", "81-95"), labels(detail.selection));
        choose(detail.listView, 2);
        // Page 2 starts at 81, so cell 5 stores position 85 and episode 86's url, which this
        // parser read from the detail's url list.
        choose((android.widget.AdapterView<?>) detail.recyclerView, 5);
        VodDatabase db = VodDatabase.getInstance();
        VODMovie history = db.queryHistoryPage(0).get(0);
        assertEquals(85, history.getPlayPos());
        assertEquals("http://localhost/play/301/86.m3u8", db.findFirstMovieUrl(history).getUrl());
        detail.secondView.performClick();
        assertEquals(1, db.countFavorites());
        back();
        detail = openMovie(kinds, 2, 0);
        // Reopened, `FocusScrollTask` selects page 2 with first episode 80 and cell 5, and the
        // first button keeps position 85.
        assertEquals(2, detail.selection.selectedIndex);
        assertEquals(80, detail.adapter.first);
        assertEquals(5, detail.adapter.slot);
        detail.firstView.performClick();
        assertEquals(85, db.findMovie(detail.playingMovie).getPlayPos());
    }

    @Test
    public void recordsDeleteThroughVodMovieDeleter() {
        VodKindFragment kinds = open();
        openMovie(kinds, 2, 0).secondView.performClick();
        back();
        for (int movie = 0; movie < 2; movie++) {
            openMovie(kinds, 2, movie).firstView.performClick();
            back();
        }
        choose(kinds.kindsView, 4);
        // The selection is set on the list state directly. Index 1 is "Series 2", which the first
        // delete removes.
        kinds.listState.selectedIndex = 1;
        menu(kinds);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Series 1", kinds.listState.movies.get(0).getTitle());
        assertEquals(1, kinds.listState.movies.size());
        // Index 1 now lies past a one-row list, so the delete leaves the row.
        kinds.listState.selectedIndex = 1;
        menu(kinds);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, kinds.listState.movies.size());
        menu(kinds);
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Emptying…", message());
        settle();
        assertEquals(0, VodDatabase.getInstance().countHistory());
        // Emptying clears history only, and the favourite made first remains.
        assertEquals(1, VodDatabase.getInstance().countFavorites());
        menu(kinds);
        // On the empty list the menu shows only a notice, and its positive button closes it.
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void standInPagesTheMoviesFromTheRequest() {
        AppTestSupport.loginPaid(AppTestSupport.startHome().get());
        String host = HostUtil.Ins().getCurDataHost();
        JsonObject page = JsonParser.parseString(OKHttpUtils.getIns().get(host + "/vod/movies?kid=1&page=3&size=12"))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals(30, page.get("totalCount").getAsInt());
        assertEquals(6, page.getAsJsonArray("list").size());
        assertEquals("/img/225.jpg", page.getAsJsonArray("list").get(0).getAsJsonObject().get("img").getAsString());
        JsonObject detail = JsonParser.parseString(OKHttpUtils.getIns().get(host + "/vod/detail?id=201"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("detail");
        // The raw detail carries the url as a single string, while the VOD test above shows the
        // app reading it as a list.
        assertEquals("http://localhost/play/201.m3u8", detail.get("url").getAsString());
    }
}
