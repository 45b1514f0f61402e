/*
 * VOD's data operations: the shared VodCatalog joined to VodDatabase and the app.data.parse
 * parsers; its callers, the app.vod.ui click listeners, delete records through it.
 */
package app.data.delete;

import android.content.Context;

import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import app.cache.db.GreenDaoDb;
import app.data.parse.KindParser;
import app.data.parse.MovieDetailParser;
import app.data.parse.VodMovieParser;
import app.data.parse.VodSourceParser;
import app.data.store.VodDatabase;
import app.vod.share.VodCatalog;

import java.util.List;

/**
 * Links the shared VodCatalog to the VodDatabase singleton and the app.data.parse parsers. Each
 * override either reads or writes through db() or hands a raw answer string to a new parser.
 * getInstance builds one instance on first call and keeps it. Across recordPage, countRecords,
 * addRecord and removeRecords, the history flag picks the history table when true and the
 * favorites table when false. delete goes straight to VodCatalog's remove.
 */
public class VodMovieDeleter extends VodCatalog {
    public static VodMovieDeleter instance;

    public VodMovieDeleter() {
        super(10, 100);
    }

    public static VodMovieDeleter getInstance() {
        if (instance == null)
            instance = new VodMovieDeleter();
        return instance;
    }

    /**
     * Deletes the movie from the kind's records, or all of them when movie is null, then calls
     * back on the main thread. The click listeners pass false for both flags; nothing reads them.
     */
    public void delete(Context context, VODKind kind, VODMovie movie, boolean flag1, boolean flag2,
                       Runnable callback) {
        remove(kind, movie, callback);
    }

    public VodDatabase db() {
        return VodDatabase.getInstance();
    }

    @Override
    public List<VODKind> storedKinds() {
        // Kinds whose pid is 0 are the ones the catalog starts from.
        return db().findKindsByPid(0);
    }

    @Override
    public void parseKinds(Context context, String kinds, String areas) {
        // Both strings are parsed in one call: the kinds string first, then the areas string
        // through VodSourceParser.
        new KindParser().parseKinds(context, kinds);
        new VodSourceParser().parseSources(context, areas);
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
        new MovieDetailParser().parseDetail(context, movie, detail);
    }

    @Override
    public GreenDaoDb catalogDb() {
        // The cast holds when the store's dataDb is a GreenDaoDb, as DaoSessionHolder is.
        return (GreenDaoDb) db().dataDb;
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
        return db().findFirstMovieUrl(movie);
    }

    @Override
    public void removeRecords(boolean history, VODMovie movie) {
        // There are four cases. With history and a null movie, all history is cleared. With
        // history and a movie, only that one is removed. For favorites, a null movie clears them
        // all and any other movie removes just that movie.
        if (history && movie == null) db().clearHistory();
        else if (history) db().removeHistory(movie);
        else if (movie == null) db().clearFavorites();
        else db().removeFavorite(movie);
    }
}
