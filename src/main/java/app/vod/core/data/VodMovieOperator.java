/*
 * CR VOD's data operations: the shared VodCatalog joined to VodDatabaseManager and the
 * app.parse.vod parsers. It keeps the loaded kinds and the last page of movies, which the activity
 * clears on teardown, and deletes records for the app.vod.detail dialog listeners. The store's
 * removeFavorite clears the history side and removeHistory the favorite side (its comments say so).
 */
package app.vod.core.data;

import android.content.Context;

import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import app.cache.db.GreenDaoDb;
import app.cache.db.VodDatabaseManager;
import app.parse.vod.VodAreaParser;
import app.parse.vod.VodDetailParser;
import app.parse.vod.VodKindParser;
import app.parse.vod.VodMovieParser;
import app.vod.share.VodCatalog;

import java.util.List;

public class VodMovieOperator extends VodCatalog {
    public static VodMovieOperator instance;
    public List<VODKind> kinds;
    public List<VODMovie> movies;

    public VodMovieOperator() {
        super(12, 144);
    }

    public static VodMovieOperator getInstance() {
        if (instance == null)
            instance = new VodMovieOperator();
        return instance;
    }

    /**
     * Deletes the movie from the kind's records, or all of them when movie is null, then calls
     * back on the main thread. The dialog listeners pass false for both flags; nothing reads them.
     */
    public void deleteMovies(Context context, VODKind kind, VODMovie movie, boolean flag1, boolean flag2,
                             Runnable callback) {
        remove(kind, movie, callback);
    }

    @Override
    public List<VODKind> loadKinds(Context context) {
        if (kinds == null)
            kinds = super.loadKinds(context);
        return kinds;
    }

    @Override
    public List<VODMovie> loadPage(Context context, VODKind kind, int page) {
        movies = super.loadPage(context, kind, page);
        return movies;
    }

    public VodDatabaseManager db() {
        return VodDatabaseManager.getInstance();
    }

    @Override
    public List<VODKind> storedKinds() {
        return db().queryChildKinds(0);
    }

    @Override
    public void parseKinds(Context context, String kinds, String areas) {
        new VodKindParser().parseKinds(context, kinds);
        new VodAreaParser().parseRegions(context, areas);
    }

    @Override
    public List<VODMovie> storedPage(int kid, int page) {
        return db().queryMoviePage(kid, page);
    }

    @Override
    public void parseMovies(Context context, String movies, VODKind kind) {
        new VodMovieParser().parseMovies(context, movies, kind, false);
    }

    @Override
    public List<VODMovie> recordPage(boolean history, int page) {
        return history ? db().queryHistoryPage(page) : db().queryFavoritePage(page);
    }

    @Override
    public int countRecords(boolean history) {
        return history ? db().countHistory() : db().countFavorites();
    }

    @Override
    public void parseDetail(Context context, VODMovie movie, String detail) {
        new VodDetailParser().parseDetail(context, movie, detail);
    }

    @Override
    public GreenDaoDb catalogDb() {
        return (GreenDaoDb) db().vodDb;
    }

    @Override
    public VODMovie findRecord(VODMovie movie) {
        return db().findMovie(movie);
    }

    @Override
    public void addRecord(boolean history, VODMovie movie) {
        if (history) db().addHistory(movie);
        else db().addFavorite(movie);
    }

    @Override
    public VODMovieUrl playUrl(VODMovie movie) {
        return db().queryMovieUrl(movie);
    }

    @Override
    public void removeRecords(boolean history, VODMovie movie) {
        if (history && movie == null) db().cleanupHistory();
        else if (history) db().removeFavorite(movie);
        else if (movie == null) db().cleanupFavorites();
        else db().removeHistory(movie);
    }
}
