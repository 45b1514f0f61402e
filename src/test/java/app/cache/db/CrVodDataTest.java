/*
 * CR VOD data: VodDatabaseManager's user records and catalogue, fed by the app.parse.vod
 * parsers with fresh JSON, read back through the greenDAO classes.
 */
package app.cache.db;

import static org.junit.Assert.*;

import android.content.Context;

import com.h3vod.data.db.DaoSession;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.utils.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.parse.vod.VodAreaParser;
import app.parse.vod.VodDetailParser;
import app.parse.vod.VodKindParser;
import app.parse.vod.VodMovieParser;

/**
 * Robolectric gives the JVM test an application context and SQLite for greenDAO.
 */
@RunWith(RobolectricTestRunner.class)
public class CrVodDataTest {
    Context ctx;
    VodDatabaseManager db;
    DaoSession catalog;

    @Before
    public void setUp() {
        // Clears the singleton so getInstance builds a new manager for this test rather than
        // reusing one from an earlier test.
        VodDatabaseManager.instance = null;
        ctx = RuntimeEnvironment.getApplication();
        db = VodDatabaseManager.getInstance();
        // The catalogue's greenDAO session, reached through vodDb, so tests can count and load
        // rows directly.
        catalog = ((GreenDaoDb) db.vodDb).session;
    }

    /**
     * pid stays 0 and title and img unset. Records here are told apart by kid and mid.
     */
    static VODMovie movie(int kid, int mid, int playPos) {
        VODMovie m = new VODMovie();
        m.setKid(kid);
        m.setMid(mid);
        m.setPlayPos(playPos);
        return m;
    }

    /**
     * Copies kid and mid so the URL belongs to that movie's record.
     */
    static VODMovieUrl url(VODMovie m, String u, long progress) {
        VODMovieUrl r = new VODMovieUrl();
        r.setKid(m.getKid());
        r.setMid(m.getMid());
        r.setUrl(u);
        r.setPlayProgress(progress);
        return r;
    }

    /* a page reply of n movies with ids from, from+1, ... */
    static String page(int total, int from, int n) {
        // Keys are unquoted, so the parsers must accept this lenient form. For example, page(300,
        // 2, 3) gives {data:{totalCount:300,list:[{id:2},{id:3},{id:4}]}}.
        StringBuilder sb = new StringBuilder("{data:{totalCount:" + total + ",list:[");
        for (int i = from; i < from + n; i++) sb.append(i > from ? "," : "").append("{id:").append(i).append("}");
        return sb.append("]}}").toString();
    }

    @Test
    public void historyAndFavoriteShareOneRow() {
        VODMovie m = movie(7, 1, 3);
        // The favourite for the same kid and mid comes second with playPos 0. The shared row keeps
        // 3, so adding a favourite does not overwrite the play position.
        db.addHistory(m);
        db.addFavorite(movie(7, 1, 0));
        db.saveMovieUrl(url(m, "u", 10));
        VODMovie row = db.findMovie(m);
        assertTrue(row.getIsHistory() && row.getIsFav());
        assertEquals(3, row.getPlayPos());
        assertEquals(1, db.countHistory());
        assertEquals(1, db.countFavorites());
        db.removeHistory(m); // drops the favourite side; the history row stays with its progress
        assertEquals(0, db.countFavorites());
        assertEquals(1, db.queryMovieUrls(m).size());
        db.removeFavorite(m); // drops the history side; no flag left: row and progress deleted
        assertNull(db.findMovie(m));
        assertEquals(0, db.queryMovieUrls(m).size());
    }

    @Test
    public void cleanupsDeleteOnlyRowsWithoutTheOtherFlag() {
        // mid 1 gets both flags and mid 2 history only, each with one saved URL.
        VODMovie both = movie(7, 1, 0), hist = movie(7, 2, 0);
        db.addHistory(both);
        db.addFavorite(movie(7, 1, 0));
        db.addHistory(hist);
        db.saveMovieUrl(url(both, "u", 1));
        db.saveMovieUrl(url(hist, "u", 1));
        // mid 2 had only the history flag, so its row and URL are deleted. mid 1 stays as a
        // favourite with its URL.
        db.cleanupHistory();
        assertEquals(0, db.countHistory());
        assertEquals(1, db.countFavorites());
        assertEquals(1, db.queryMovieUrls(both).size());
        assertEquals(0, db.queryMovieUrls(hist).size());
        // With its favourite flag gone as well, mid 1 has no flag left and goes with its URL.
        db.cleanupFavorites();
        assertNull(db.findMovie(both));
        assertEquals(0, db.queryMovieUrls(both).size());
    }

    @Test
    public void recordPagesHoldTwelve() {
        // 13 records of each kind at 12 a page: page 0 holds 12 and page 1 the 13th.
        for (int i = 0; i < 13; i++) {
            db.addHistory(movie(7, i, 0));
            // kid 8 keeps favourite rows apart from the kid 7 history rows, so each row has one
            // flag.
            db.addFavorite(movie(8, i, 0));
        }
        assertEquals(12, db.queryHistoryPage(0).size());
        assertEquals(1, db.queryHistoryPage(1).size());
        assertEquals(1, db.queryFavoritePage(1).size());
    }

    @Test
    public void saveMovieUrlUpdatesTheEqualRowElseInserts() {
        VODMovie m = movie(7, 1, 0);
        db.saveMovieUrl(url(m, "u", 10));
        db.saveMovieUrl(url(m, "u", 20));
        db.saveMovieUrl(url(m, "v", 30));
        assertEquals(2, db.queryMovieUrls(m).size());
        // The lookup matches on kid, mid and url, not progress. Passing 0 still finds the row
        // updated to 20.
        assertEquals(20, db.findMovieUrl(url(m, "u", 0)).getPlayProgress());
    }

    @Test
    public void kindsGetAllFirstSkipXjAndTakeTheLocaleHalf() {
        // Neither kind carries a sort field. The first pid 0 kind is kept under its text after the
        // slash, and the second is not stored.
        new VodKindParser().parseKinds(ctx, "{data:{category:[{id:1,pid:0,name:'Dy/Movies'},"
                + "{id:2,pid:0,name:'Restricted/R'},{id:3,pid:1,name:'Action'}]}}");
        List<VODKind> top = db.queryChildKinds(0);
        assertEquals(2, top.size());
        // The parser adds kid -5 "All" before the server's top kinds.
        assertEquals(-5, top.get(0).getKid());
        assertEquals("All", top.get(0).getName());
        assertEquals("Movies", top.get(1).getName());
        assertEquals("Action", db.queryKindsByPidAndKid(1, 3).get(0).getName());
        // Under a zh context the part before the slash becomes the name.
        new VodKindParser().parseKinds(AppHelper.languageContext(ctx, "zh"), "{data:{category:[{id:4,pid:9,name:'Dy/Movies'}]}}");
        assertEquals("Dy", db.queryChildKinds(9).get(0).getName());
    }

    @Test
    public void moviesStoredOnceWithPagingUpdatedAndImageHost() {
        new VodKindParser().parseKinds(ctx, "{data:{category:[{id:7,pid:1,name:'Action'}]}}");
        VodMovieParser p = new VodMovieParser();
        p.parseMovies(ctx, "{data:{totalCount:300,list:[{id:1,img:'/a.jpg'},{id:2,img:'http://i/b.jpg'}]}}",
                db.queryKind(7), false);
        VODKind kind = db.queryKind(7);
        // totalCount 300 gives 3 cache pages, 25 UI pages of 12 and cachePageMod 12.
        assertEquals(3, kind.getCachePageTotalNum());
        assertEquals(25, kind.getUiPageTotalNum());
        assertEquals(12, kind.getCachePageMod());
        assertEquals(300, kind.getTotalMovieNum());
        p.parseMovies(ctx, page(300, 2, 12), kind, false); // re-fetched movie 2 is not duplicated
        // Ids 1 to 13 remain after the overlap: 12 on page 0 and 1 on page 1.
        assertEquals(12, db.queryMoviePage(7, 0).size());
        assertEquals(1, db.queryMoviePage(7, 1).size());
        assertEquals("http://localhost/a.jpg", db.queryMoviePage(7, 0).get(0).getImg());
        assertEquals("http://i/b.jpg", db.queryMoviePage(7, 0).get(1).getImg());
    }

    @Test
    public void shrinkingTotalMovesBackAndResetRewinds() {
        new VodKindParser().parseKinds(ctx, "{data:{category:[{id:7,pid:1,name:'Action'}]}}");
        VODKind kind = db.queryKind(7);
        // Set only on the object passed in, to look like a kind that earlier saw 300 movies and
        // reached cache page 3.
        kind.setTotalMovieNum(300);
        kind.setCachePageIndex(3);
        VodMovieParser p = new VodMovieParser();
        p.parseMovies(ctx, page(200, 0, 0), kind, false);
        assertTrue(p.needReload);
        // 200 movies at 12 a page make 17 UI pages, so the last UI index is 16. The cache index
        // drops from 3 to 2.
        assertEquals(2, db.queryKind(7).getCachePageIndex());
        assertEquals(16, db.queryKind(7).getUiPageIndex());
        // With the reset flag no reload is signalled: the cache index goes back to 1 and the UI
        // index to -1.
        p.parseMovies(ctx, page(200, 0, 0), db.queryKind(7), true);
        assertFalse(p.needReload);
        assertEquals(1, db.queryKind(7).getCachePageIndex());
        assertEquals(-1, db.queryKind(7).getUiPageIndex());
    }

    @Test
    public void kindMinusOnePagesHoldEight() {
        // Built without the kind parser, so the movies are stored for a kid that has no stored
        // kind.
        VODKind kind = new VODKind();
        kind.setKid(-1);
        new VodMovieParser().parseMovies(ctx, page(10, 0, 10), kind, false);
        // kid -1 pages hold 8 rather than 12, so 10 movies split 8 and 2.
        assertEquals(8, db.queryMoviePage(-1, 0).size());
        assertEquals(2, db.queryMoviePage(-1, 1).size());
    }

    @Test
    public void detailListGivesPageTitlesAndPlayUrlAtPosition() {
        StringBuilder vurl = new StringBuilder();
        // Builds 95 entries {url:'u0'} to {url:'u94'} for the vurl list.
        for (int i = 0; i < 95; i++) vurl.append(i > 0 ? "," : "").append("{url:'u").append(i).append("'}");
        VODMovie m = movie(7, 1, 41);
        new VodDetailParser().parseDetail(ctx, m, "{data:{detail:{title:'T',long:90,vurl:[" + vurl + "]}}}");
        // Empties the session's identity cache, so loadAll reads the row back through
        // PageTitlesConverter instead of returning the cached object.
        catalog.clear();
        VODMovieDetail d = catalog.getVODMovieDetailDao().loadAll().get(0);
        assertEquals(Arrays.asList("1-40", "41-80", "81-95"), d.getPageTitles());
        assertEquals("T", d.getTitle());
        assertEquals("90 min", d.getDuration());
        // playPos 41 picks the entry at index 41 as the movie's play URL.
        assertEquals("u41", db.queryMovieUrl(m).getUrl());
    }

    @Test
    public void detailSingleUrlWinsOverTheList() {
        VODMovie m = movie(7, 1, 0);
        // With both url and vurl present, only url is stored: one URL row, and page titles "1-1".
        new VodDetailParser().parseDetail(ctx, m, "{data:{detail:{url:'one',vurl:[{url:'x'},{url:'y'}]}}}");
        catalog.clear();
        assertEquals(Arrays.asList("1-1"), catalog.getVODMovieDetailDao().loadAll().get(0).getPageTitles());
        assertEquals(1, catalog.getVODMovieUrlDao().count());
        assertEquals("one", db.queryMovieUrl(m).getUrl());
    }

    @Test
    public void areasAndLanguagesStoredUnderPidMinusFour() {
        // The empty area name is skipped, leaving US and HK under kid -2.
        new VodAreaParser().parseRegions(ctx, "{data:{area:['US','','HK'],language:['en']}}");
        assertEquals(2, db.queryKindsByPidAndKid(-4, -2).size());
        assertEquals("en", db.queryKindsByPidAndKid(-4, -3).get(0).getName());
    }

    @Test
    public void emptyOrMalformedInputStoresNothing() {
        VodMovieParser p = new VodMovieParser();
        // An empty reply leaves movies null.
        p.parseMovies(ctx, "", new VODKind(), false);
        assertNull(p.movies);
        new VodKindParser().parseKinds(ctx, "{data:{category:[]}}");
        new VodKindParser().parseKinds(ctx, "");
        // A top-level array instead of an object with data.
        new VodAreaParser().parseRegions(ctx, "['US']");
        // detail is a number, not an object.
        new VodDetailParser().parseDetail(ctx, movie(7, 1, 0), "{data:{detail:5}}");
        // None of the empty or malformed replies stored a kind, movie or detail row.
        assertEquals(0, catalog.getVODKindDao().count());
        assertEquals(0, catalog.getVODMovieDao().count());
        assertEquals(0, catalog.getVODMovieDetailDao().count());
    }
}
