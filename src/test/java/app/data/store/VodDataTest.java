/*
 * VOD data: VodDatabase's user records and catalogue, fed by the app.data.parse parsers
 * with fresh JSON, read back through the greenDAO classes.
 */
package app.data.store;

import static org.junit.Assert.*;

import android.content.Context;

import com.h3vod.data.db.DaoSession;
import com.linklib.utils.HostUtil;
import com.models.vod.datas.SrcName2Oth;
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

import app.data.parse.KindParser;
import app.data.parse.MovieDetailParser;
import app.data.parse.VodMovieParser;
import app.data.parse.VodSourceParser;
import app.db.DaoSessionHolder;

/**
 * Runs on the JVM through Robolectric, which supplies the application context and SQLite that
 * greenDAO needs.
 */
@RunWith(RobolectricTestRunner.class)
public class VodDataTest {
    Context ctx;
    VodDatabase db;
    DaoSession catalog;

    @Before
    public void setUp() {
        // Drops the singleton so this test gets its own VodDatabase from getInstance.
        VodDatabase.instance = null;
        ctx = RuntimeEnvironment.getApplication();
        db = VodDatabase.getInstance();
        // Session of the catalogue store dataDb. User records live in othDb, which the source test
        // uses.
        catalog = ((DaoSessionHolder) db.dataDb).session;
    }

    /**
     * Only kid, mid and playPos are set; pid is 0.
     */
    static VODMovie movie(int kid, int mid, int playPos) {
        VODMovie m = new VODMovie();
        m.setKid(kid);
        m.setMid(mid);
        m.setPlayPos(playPos);
        return m;
    }

    /**
     * The URL takes the movie's kid and mid so the lookups by movie find it.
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
        // For example, page(205, 2, 2) gives {data:{totalCount:205,list:[{id:2},{id:3}]}}; keys
        // are unquoted, as the parsers must accept.
        StringBuilder sb = new StringBuilder("{data:{totalCount:" + total + ",list:[");
        for (int i = from; i < from + n; i++) sb.append(i > from ? "," : "").append("{id:").append(i).append("}");
        return sb.append("]}}").toString();
    }

    @Test
    public void favoriteAndHistoryShareOneRow() {
        VODMovie m = movie(7, 1, 0);
        // Favourite first with playPos 0, then history for the same kid and mid with 3. The one
        // row takes the history's position 3.
        db.addFavorite(m);
        db.addHistory(movie(7, 1, 3));
        db.saveMovieUrl(url(m, "u", 10));
        VODMovie row = db.findMovie(m);
        assertTrue(row.getIsHistory() && row.getIsFav());
        assertEquals(3, row.getPlayPos());
        assertEquals(1, db.countHistory());
        assertEquals(1, db.countFavorites());
        db.removeHistory(m); // still a favourite: only the history flag goes
        assertEquals(0, db.countHistory());
        // The URL row stays because the record is still a favourite.
        assertEquals(1, db.findMovieUrls(m).size());
        db.removeFavorite(m); // no flag left: row and progress deleted
        assertNull(db.findMovie(m));
        assertEquals(0, db.findMovieUrls(m).size());
    }

    @Test
    public void clearsDeleteOnlyRowsWithoutTheOtherFlag() {
        VODMovie both = movie(7, 1, 0), fav = movie(7, 2, 0);
        db.addFavorite(both);
        // History for mid 1 marks the existing favourite row instead of adding a second row.
        db.addHistory(movie(7, 1, 0));
        db.addFavorite(fav);
        db.saveMovieUrl(url(both, "u", 1));
        db.saveMovieUrl(url(fav, "u", 1));
        // mid 2 was only a favourite, so its row and URL are deleted. mid 1 survives as history
        // with its URL.
        db.clearFavorites();
        assertEquals(0, db.countFavorites());
        assertEquals(1, db.countHistory());
        assertEquals(1, db.findMovieUrls(both).size());
        assertEquals(0, db.findMovieUrls(fav).size());
        // mid 1 now has no flag and is deleted with its progress.
        db.clearHistory();
        assertNull(db.findMovie(both));
        assertEquals(0, db.findMovieUrls(both).size());
    }

    @Test
    public void recordPagesHoldTen() {
        // 11 records of each kind at 10 a page: 10 on page 0 and 1 on page 1.
        for (int i = 0; i < 11; i++) {
            db.addHistory(movie(7, i, 0));
            // kid 8 gives favourites their own rows, apart from the kid 7 history.
            db.addFavorite(movie(8, i, 0));
        }
        assertEquals(10, db.queryHistoryPage(0).size());
        assertEquals(1, db.queryHistoryPage(1).size());
        assertEquals(1, db.queryFavoritePage(1).size());
    }

    @Test
    public void saveMovieUrlUpdatesTheEqualRowElseInserts() {
        VODMovie m = movie(7, 1, 0);
        db.saveMovieUrl(url(m, "u", 10));
        db.saveMovieUrl(url(m, "u", 20));
        db.saveMovieUrl(url(m, "v", 30));
        assertEquals(2, db.findMovieUrls(m).size());
        // The lookup ignores the progress given (0) and returns the row updated from 10 to 20; url
        // "v" made the second row.
        assertEquals(20, db.findExactMovieUrl(url(m, "u", 0)).getPlayProgress());
    }

    @Test
    public void kindsSortedAndTakeTheLocaleHalf() {
        // "Series" has sort 1 and is listed first though it comes second in the reply. Kind 3 has
        // no sort and is stored under pid 1.
        new KindParser().parseKinds(ctx, "{data:{category:[{id:1,pid:0,name:'Dy/Movies',sort:2},"
                + "{id:2,pid:0,name:'Ju/Series',sort:1},{id:3,pid:1,name:'Action'}]}}");
        List<VODKind> top = db.findKindsByPid(0);
        assertEquals(2, top.size());
        assertEquals("Series", top.get(0).getName());
        assertEquals("Action", db.queryKindsByPidAndKid(1, 3).get(0).getName());
        new KindParser().parseKinds(AppHelper.languageContext(ctx, "zh"), "{data:{category:[{id:4,pid:9,name:'Dy/Movies'}]}}");
        // Under a zh context the text before the slash is kept.
        assertEquals("Dy", db.findKind(4).getName());
    }

    @Test
    public void moviesStoredOnceWithPagingUpdatedAndImageHost() {
        // Host that relative image paths get in front of them; released at the end of the test.
        HostUtil.Ins().setCurDataHost("http://h");
        new KindParser().parseKinds(ctx, "{data:{category:[{id:7,pid:1,name:'Action'}]}}");
        VodMovieParser p = new VodMovieParser();
        p.parseMovies(ctx, "{data:{totalCount:205,list:[{id:1,img:'/a.jpg'},{id:2,img:'http://i/b.jpg'}]}}",
                db.findKind(7), false);
        VODKind kind = db.findKind(7);
        // 205 movies give 3 cache pages and 21 UI pages of 10, the last holding 5.
        assertEquals(3, kind.getCachePageTotalNum());
        assertEquals(21, kind.getUiPageTotalNum());
        assertEquals(205, kind.getTotalMovieNum());
        p.parseMovies(ctx, page(205, 2, 10), kind, false); // re-fetched movie 2 is not duplicated
        // The overlap leaves ids 1 to 11: 10 on page 0 and 1 on page 1.
        assertEquals(10, db.queryMoviePage(7, 0).size());
        assertEquals(1, db.queryMoviePage(7, 1).size());
        assertEquals("http://h/a.jpg", db.queryMoviePage(7, 0).get(0).getImg());
        assertEquals("http://i/b.jpg", db.queryMoviePage(7, 0).get(1).getImg());
        HostUtil.Ins().release();
    }

    @Test
    public void shrinkingTotalMovesBackAndResetRewinds() {
        new KindParser().parseKinds(ctx, "{data:{category:[{id:7,pid:1,name:'Action'}]}}");
        VODKind kind = db.findKind(7);
        // Set only on the object passed in, to look like a kind that earlier saw 300 movies and
        // reached cache page 3.
        kind.setTotalMovieNum(300);
        kind.setCachePageIndex(3);
        VodMovieParser p = new VodMovieParser();
        p.parseMovies(ctx, page(205, 0, 0), kind, false);
        assertTrue(p.pageChanged);
        // 205 still spans 3 cache pages, so the cache index stays 3. The UI index moves to 20, the
        // last of 21 pages, and pageChanged is set.
        assertEquals(3, db.findKind(7).getCachePageIndex());
        assertEquals(20, db.findKind(7).getUiPageIndex());
        // With the reset flag pageChanged stays false, the cache index goes back to 1 and the UI
        // index to -1.
        p.parseMovies(ctx, page(205, 0, 0), db.findKind(7), true);
        assertFalse(p.pageChanged);
        assertEquals(1, db.findKind(7).getCachePageIndex());
        assertEquals(-1, db.findKind(7).getUiPageIndex());
    }

    @Test
    public void kindMinusOnePagesHoldEight() {
        VODKind kind = new VODKind();
        kind.setKid(-1);
        new VodMovieParser().parseMovies(ctx, page(10, 0, 10), kind, false);
        // kid -1 pages hold 8, not the 10 of other kinds, so 10 movies split 8 and 2.
        assertEquals(8, db.queryMoviePage(-1, 0).size());
        assertEquals(2, db.queryMoviePage(-1, 1).size());
    }

    @Test
    public void detailListGivesPageTitlesAndPlayUrlAtPosition() {
        StringBuilder urls = new StringBuilder();
        // Plain strings 'u0' to 'u94' in url, unlike the objects with a url field in the other
        // reply format.
        for (int i = 0; i < 95; i++) urls.append(i > 0 ? "," : "").append("'u").append(i).append("'");
        VODMovie m = movie(7, 1, 41);
        new MovieDetailParser().parseDetail(ctx, m, "{data:{detail:{title:'T',long:90,url:[" + urls + "]}}}");
        // Clears the identity cache so the detail is reloaded through PageTitlesConverter.
        catalog.clear();
        VODMovieDetail d = catalog.getVODMovieDetailDao().loadAll().get(0);
        assertEquals(Arrays.asList("1-40", "41-80", "81-95"), d.getPageTitles());
        assertEquals("T", d.getTitle());
        assertEquals("90 min", d.getDuration());
        // playPos 41 selects the URL at index 41.
        assertEquals("u41", db.findFirstMovieUrl(m).getUrl());
    }

    @Test
    public void detailSingleUrl() {
        VODMovie m = movie(7, 1, 0);
        // A single url string counts as one URL, giving one page "1-1".
        new MovieDetailParser().parseDetail(ctx, m, "{data:{detail:{url:'one'}}}");
        catalog.clear();
        assertEquals(Arrays.asList("1-1"), catalog.getVODMovieDetailDao().loadAll().get(0).getPageTitles());
        assertEquals("one", db.findFirstMovieUrl(m).getUrl());
    }

    @Test
    public void areasAndLanguagesStoredUnderPidMinusFour() {
        SrcName2Oth known = new SrcName2Oth();
        known.setSrcName("US");
        ((DaoSessionHolder) db.othDb).session.getSrcName2OthDao().insert(known);
        // The empty area name is skipped, leaving US and HK under kid -2.
        new VodSourceParser().parseSources(ctx, "{data:{area:['US','','HK'],language:['en']}}");
        assertEquals(2, db.queryKindsByPidAndKid(-4, -2).size());
        assertEquals("en", db.queryKindsByPidAndKid(-4, -3).get(0).getName());
        // unique() fails on more than one match, so this expects the parse to leave exactly one
        // "US" record.
        assertEquals("US", db.querySrcName("US").unique().getSrcName());
    }

    @Test
    public void emptyOrMalformedInputStoresNothing() {
        VodMovieParser p = new VodMovieParser();
        p.parseMovies(ctx, "", new VODKind(), false);
        assertNull(p.movies);
        new KindParser().parseKinds(ctx, "{data:{category:[]}}");
        // A top-level array instead of an object with data.
        new VodSourceParser().parseSources(ctx, "['US']");
        // detail is a number, not an object.
        new MovieDetailParser().parseDetail(ctx, movie(7, 1, 0), "{data:{detail:5}}");
        // None of these replies stored a kind, movie or detail row.
        assertEquals(0, catalog.getVODKindDao().count());
        assertEquals(0, catalog.getVODMovieDao().count());
        assertEquals(0, catalog.getVODMovieDetailDao().count());
    }
}
