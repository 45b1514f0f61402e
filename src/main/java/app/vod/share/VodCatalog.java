/*
 * The data work both VOD sections share: fetching kinds (with the areas and languages), a kind's
 * movies and a movie's detail from the data host the login answer gave, on a worker thread, and
 * reading the pages, records and play URLs back. Each section's subclass joins it to its own store
 * and parsers through the abstract methods (VodMovieOperator for CR VOD, VodMovieDeleter for VOD).
 * Two kinds that no server sends stand for the user's records: history and favorites.
 */
package app.vod.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.speedtv.R;
import com.h3vod.data.db.VODMovieDetailDao;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;

import app.cache.db.GreenDaoDb;
import app.core.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class VodCatalog {
    public static final String TAG = "VodCatalog";
    public static final int HISTORY_KID = -6;
    public static final int FAVORITES_KID = -7;
    public static final Handler UI = new Handler(Looper.getMainLooper());

    /**
     * Rows of a record page, and the movies asked from the server for a kind (its cache page).
     */
    public int recordPageSize;
    public int cachePageSize;

    public VodCatalog(int recordPageSize, int cachePageSize) {
        this.recordPageSize = recordPageSize;
        this.cachePageSize = cachePageSize;
    }

    public abstract List<VODKind> storedKinds();

    public abstract void parseKinds(Context context, String kinds, String areas);

    public abstract List<VODMovie> storedPage(int kid, int page);

    public abstract void parseMovies(Context context, String movies, VODKind kind);

    public abstract List<VODMovie> recordPage(boolean history, int page);

    public abstract int countRecords(boolean history);

    public abstract void parseDetail(Context context, VODMovie movie, String detail);

    public abstract GreenDaoDb catalogDb();

    public abstract VODMovie findRecord(VODMovie movie);

    public abstract void addRecord(boolean history, VODMovie movie);

    public abstract VODMovieUrl playUrl(VODMovie movie);

    /**
     * Removes the movie from the history or the favorites, or all of them when movie is null.
     */
    public abstract void removeRecords(boolean history, VODMovie movie);

    /**
     * Runs work on the session's worker thread, then done on the main thread.
     */
    public void run(Runnable work, Runnable done) {
        NetworkStatus.getIns().execute(() -> {
            work.run();
            UI.post(done);
        });
    }

    public String get(String path) {
        String url = HostUtil.Ins().getCurDataHost() + path;
        MLog.d(TAG, "get " + url);
        return OKHttpUtils.getIns().get(url);
    }

    /**
     * The stored kinds, fetched and parsed first when the store has none (the parsers insert on
     * every run), followed by the two record kinds.
     */
    public List<VODKind> loadKinds(Context context) {
        if (storedKinds().isEmpty())
            parseKinds(context, get("/vod/kinds"), get("/vod/areas"));
        List<VODKind> kinds = new ArrayList<>(storedKinds());
        kinds.add(recordKind(HISTORY_KID, context.getString(R.string.history)));
        kinds.add(recordKind(FAVORITES_KID, context.getString(R.string.favorites)));
        return kinds;
    }

    public VODKind recordKind(int kid, String name) {
        VODKind kind = new VODKind();
        kind.setKid(kid);
        kind.setName(name);
        return kind;
    }

    public boolean isRecordKind(VODKind kind) {
        return kind.getKid() == HISTORY_KID || kind.getKid() == FAVORITES_KID;
    }

    /**
     * One page of the kind; a catalog kind's movies are fetched the first time its first page is
     * asked for and the store has none.
     */
    public List<VODMovie> loadPage(Context context, VODKind kind, int page) {
        if (isRecordKind(kind))
            return recordPage(kind.getKid() == HISTORY_KID, page);
        List<VODMovie> movies = storedPage(kind.getKid(), page);
        if (movies.isEmpty() && page == 0) {
            parseMovies(context, get("/vod/movies?kid=" + kind.getKid() + "&page=1&size=" + cachePageSize), kind);
            movies = storedPage(kind.getKid(), page);
        }
        return movies;
    }

    /**
     * Record kinds count their rows; catalog kinds carry the count the movie parser worked out.
     */
    public int pageCount(VODKind kind) {
        if (!isRecordKind(kind))
            return kind.getUiPageTotalNum();
        int rows = countRecords(kind.getKid() == HISTORY_KID);
        return (rows + recordPageSize - 1) / recordPageSize;
    }

    /**
     * Fetches and parses the detail, then reads back the newest detail row; null when the fetch
     * failed.
     */
    public VODMovieDetail loadDetail(Context context, VODMovie movie) {
        String detail = get("/vod/detail?id=" + movie.getMid());
        parseDetail(context, movie, detail);
        return detail == null ? null : catalogDb().session.getVODMovieDetailDao().queryBuilder()
                .orderDesc(VODMovieDetailDao.Properties.Id).limit(1).unique();
    }

    /**
     * A copy of the movie at its saved play position (from its record, when there is one).
     */
    public VODMovie playing(VODMovie movie) {
        VODMovie record = findRecord(movie);
        VODMovie playing = copy(movie);
        if (record != null)
            playing.setPlayPos(record.getPlayPos());
        return playing;
    }

    /**
     * Choosing an episode: the playing movie moves to it and history records it (no player
     * exists; the episode's URL is only looked up and logged).
     */
    public void play(VODMovie playing, int pos) {
        playing.setPlayPos(pos);
        addRecord(true, copy(playing));
        VODMovieUrl url = playUrl(playing);
        MLog.d(TAG, "play " + pos + " " + (url == null ? null : url.getUrl()));
    }

    public void favorite(VODMovie playing) {
        addRecord(false, copy(playing));
    }

    /**
     * Deletes the movie (or every row when null) of a record kind on the worker, then calls back.
     */
    public void remove(VODKind kind, VODMovie movie, Runnable callback) {
        run(() -> removeRecords(kind.getKid() == HISTORY_KID, movie), callback);
    }

    /**
     * The user database gets a copy without the catalog's row id, so greenDAO inserts a new row.
     */
    public static VODMovie copy(VODMovie movie) {
        VODMovie copy = new VODMovie();
        copy.setKid(movie.getKid());
        copy.setPid(movie.getPid());
        copy.setMid(movie.getMid());
        copy.setTitle(movie.getTitle());
        copy.setImg(movie.getImg());
        copy.setPlayPos(movie.getPlayPos());
        return copy;
    }
}
