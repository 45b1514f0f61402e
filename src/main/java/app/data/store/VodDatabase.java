/*
 * Keeps two greenDAO sessions behind one process-wide object. dataDb is read for kinds, pages of
 * movies and the first play URL, and the parsers write their results into it; othDb holds the
 * user's favorites, history, saved play progress and SrcName2Oth rows. In othDb a movie is a
 * single row keyed by kid, pid and mid that carries both an IsFav and an IsHistory flag. The add
 * and remove methods therefore change one flag, and they delete the row and its URL rows only when
 * the other flag is also off. After each write the matching DAO cache is detached, so later
 * queries rebuild entities from the database instead of returning cached objects.
 */
package app.data.store;

import com.h3vod.data.db.SrcName2OthDao;
import com.h3vod.data.db.VODKindDao;
import com.h3vod.data.db.VODMovieDao;
import com.h3vod.data.db.VODMovieUrlDao;
import com.models.vod.datas.SrcName2Oth;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import app.db.DaoSessionHolder;
import app.db.DatabaseHandle;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class VodDatabase {
    public static volatile VodDatabase instance;
    public DatabaseHandle dataDb = new DaoSessionHolder("data.db");
    public DatabaseHandle othDb = new DaoSessionHolder("oth.db");

    /**
     * Double-checked creation: the outer null test avoids taking the lock once the instance
     * exists, and the inner test under the class lock keeps two threads that both saw null from
     * each building an instance.
     */
    public static VodDatabase getInstance() {
        if (instance == null) {
            synchronized (VodDatabase.class) {
                if (instance == null) {
                    instance = new VodDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the query but does not run it. Parameter 0 holds the source name, so a caller can
     * rebind it with setParameter and call unique() again for each name, as VodSourceParser does,
     * instead of building a new query every time.
     */
    public Query<SrcName2Oth> querySrcName(String srcName) {
        QueryBuilder<SrcName2Oth> qb = ((DaoSessionHolder) othDb).session.getSrcName2OthDao().queryBuilder();
        qb.where(SrcName2OthDao.Properties.SrcName.eq(srcName));
        return qb.build();
    }

    /**
     * Upsert of a play-progress row. A match must agree on kid, pid, mid, url and urlIndex. On a
     * match, only the two progress fields are copied onto the stored row; otherwise the given
     * object is inserted as a new row.
     */
    public void saveMovieUrl(VODMovieUrl url) {
        VODMovieUrl findUrl = findExactMovieUrl(url);
        if (findUrl != null) {
            findUrl.setPlayProgress(url.getPlayProgress());
            findUrl.setPlayTotalProgress(url.getPlayTotalProgress());
            ((DaoSessionHolder) othDb).session.getVODMovieUrlDao().update(findUrl);
        } else {
            ((DaoSessionHolder) othDb).session.getVODMovieUrlDao().insert(url);
        }
        // Detaching drops cached VODMovieUrl entities, so the next findExactMovieUrl or
        // findMovieUrls reads the progress just saved from the database.
        detachMovieUrls();
    }

    public int countHistory() {
        QueryBuilder<VODMovie> qb = ((DaoSessionHolder) othDb).session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.IsHistory.eq(true));
        // greenDAO's count is a long and is narrowed to int here.
        return (int) qb.count();
    }

    public int countFavorites() {
        QueryBuilder<VODMovie> qb = ((DaoSessionHolder) othDb).session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.IsFav.eq(true));
        return (int) qb.count();
    }


    /**
     * Each history row goes through removeHistory, which either only clears the flag (when the row
     * is also a favorite) or deletes the row. URL rows are then deleted only for entries that are
     * not favorites, so favorites keep their saved progress.
     */
    public void clearHistory() {
        QueryBuilder<VODMovie> qb = ((DaoSessionHolder) othDb).session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.IsHistory.eq(true));
        List<VODMovie> movies = qb.list();
        // A null or empty result skips the loop and the final detach.
        int count = movies == null ? 0 : movies.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                VODMovie movie = movies.get(i);
                removeHistory(movie);
                if (!movie.getIsFav()) {
                    List<VODMovieUrl> urls = this.findMovieUrls(movie);
                    deleteMovieUrls(urls);
                }
            }
            detachMovieUrls();
        }
    }

    /**
     * When a row with the same kid, pid and mid already exists, only its IsFav flag is set, so its
     * history flag and play position stay. Otherwise the caller's own object is flagged and
     * inserted.
     */
    public void addFavorite(VODMovie movie) {
        VODMovie finded = findMovie(movie);
        if (finded != null) {
            finded.setIsFav(true);
            ((DaoSessionHolder) othDb).session.getVODMovieDao().update(finded);
        } else {
            movie.setIsFav(true);
            ((DaoSessionHolder) othDb).session.getVODMovieDao().insert(movie);
        }
        detachOthMovies();
    }

    /**
     * Same lookup as addFavorite, but an existing row also takes the caller's playPos.
     * findFirstMovieUrl later uses that value as a row offset, so playPos 2 resumes at the third
     * URL.
     */
    public void addHistory(VODMovie movie) {
        VODMovie finded = findMovie(movie);
        if (finded != null) {
            finded.setPlayPos(movie.getPlayPos());
            finded.setIsHistory(true);
            ((DaoSessionHolder) othDb).session.getVODMovieDao().update(finded);
        } else {
            movie.setIsHistory(true);
            ((DaoSessionHolder) othDb).session.getVODMovieDao().insert(movie);
        }
        detachOthMovies();
    }

    /**
     * Nothing happens when no row matches. A row that is still a favorite only loses its history
     * flag; any other row is deleted together with its othDb URL rows, which drops its saved
     * progress.
     */
    public void removeHistory(VODMovie movie) {
        VODMovie finded = findMovie(movie);
        if (finded != null) {
            if (finded.getIsFav()) {
                finded.setIsHistory(false);
                ((DaoSessionHolder) othDb).session.getVODMovieDao().update(finded);
            } else {
                ((DaoSessionHolder) othDb).session.getVODMovieDao().delete(finded);
                List<VODMovieUrl> urls = this.findMovieUrls(finded);
                deleteMovieUrls(urls);
            }

            detachOthMovies();
            detachMovieUrls();
        }
    }

    /**
     * Mirror of removeHistory: a row still in history only loses IsFav, and otherwise the row and
     * its URL rows are deleted.
     */
    public void removeFavorite(VODMovie movie) {
        VODMovie finded = findMovie(movie);
        if (finded != null) {
            if (finded.getIsHistory()) {
                finded.setIsFav(false);
                ((DaoSessionHolder) othDb).session.getVODMovieDao().update(finded);
            } else {
                ((DaoSessionHolder) othDb).session.getVODMovieDao().delete(finded);
                List<VODMovieUrl> urls = this.findMovieUrls(finded);
                deleteMovieUrls(urls);
            }

            detachOthMovies();
            detachMovieUrls();
        }
    }

    /**
     * Same pattern as clearHistory with the flags swapped. URL rows survive only for entries that
     * are also in history.
     */
    public void clearFavorites() {
        QueryBuilder<VODMovie> qb = ((DaoSessionHolder) othDb).session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.IsFav.eq(true));
        List<VODMovie> movies = qb.list();
        int count = movies == null ? 0 : movies.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                VODMovie movie = movies.get(i);
                removeFavorite(movie);

                if (!movie.getIsHistory()) {
                    List<VODMovieUrl> urls = this.findMovieUrls(movie);
                    deleteMovieUrls(urls);
                }
            }

            detachMovieUrls();
        }
    }

    /**
     * Clears the dataDb movie cache, unlike detachOthMovies, which clears the othDb one.
     */
    public void detachMovies() {
        ((DaoSessionHolder) dataDb).session.getVODMovieDao().detachAll();
    }

    /**
     * Deletes all given rows in one transaction and then detaches, so no deleted entity stays
     * cached.
     */
    public void deleteMovieUrls(List<VODMovieUrl> urls) {
        ((DaoSessionHolder) othDb).session.getVODMovieUrlDao().deleteInTx(urls);
        detachMovieUrls();
    }

    /**
     * unique() returns null when no row matches and throws greenDAO's DaoException when several
     * do. saveMovieUrl inserts only after this lookup has found nothing, so it does not add a
     * second row with the same five values.
     */
    public VODMovieUrl findExactMovieUrl(VODMovieUrl url) {
        QueryBuilder<VODMovieUrl> qb = ((DaoSessionHolder) othDb).session.getVODMovieUrlDao().queryBuilder();
        qb.where(VODMovieUrlDao.Properties.Kid.eq(url.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(url.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(url.getMid()),
                VODMovieUrlDao.Properties.Url.eq(url.getUrl()),
                VODMovieUrlDao.Properties.UrlIndex.eq(url.getUrlIndex()));
        return qb.unique();
    }

    /**
     * Reads dataDb URL rows, not othDb progress rows. It skips playPos matching rows and returns
     * the next one: with five URLs and playPos 3 it returns the fourth row, and with playPos 5 or
     * more the list is empty and null is returned. No ordering is requested, so the position
     * follows the database's natural row order.
     */
    public VODMovieUrl findFirstMovieUrl(VODMovie vodMovie) {
        QueryBuilder<VODMovieUrl> qb = ((DaoSessionHolder) dataDb).session.getVODMovieUrlDao().queryBuilder();

        qb.where(VODMovieUrlDao.Properties.Kid.eq(vodMovie.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(vodMovie.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(vodMovie.getMid()));
        qb.offset(vodMovie.getPlayPos());
        qb.limit(1);

        List<VODMovieUrl> list = qb.list();

        int count = list.size(); /*url index means pos*/
        return count > 0 ? list.get(0) : null;
    }

    /**
     * Reads from othDb, so it returns the saved progress rows for the movie, not the parsed play
     * list in dataDb.
     */
    public List<VODMovieUrl> findMovieUrls(VODMovie movie) {
        QueryBuilder<VODMovieUrl> qb = ((DaoSessionHolder) othDb).session.getVODMovieUrlDao().queryBuilder();

        qb.where(VODMovieUrlDao.Properties.Kid.eq(movie.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(movie.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(movie.getMid()));

        return qb.list();
    }

    /**
     * Looks up by the same kid, pid and mid key that every favorite and history method uses; more
     * than one matching row makes unique() throw.
     */
    public VODMovie findMovie(VODMovie movie) {
        QueryBuilder<VODMovie> qb = ((DaoSessionHolder) othDb).session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.Kid.eq(movie.getKid()),
                VODMovieDao.Properties.Pid.eq(movie.getPid()),
                VODMovieDao.Properties.Mid.eq(movie.getMid()));
        return qb.unique();
    }

    /**
     * Fixed pages of 10: page 2 covers rows 20 to 29, and a page past the end yields an empty
     * list.
     */
    public List<VODMovie> queryFavoritePage(int uiPageIndex) {
        QueryBuilder<VODMovie> qb = ((DaoSessionHolder) othDb).session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.IsFav.eq(true));
        qb.offset(uiPageIndex * 10);
        qb.limit(10);
        return qb.list();
    }

    public List<VODMovie> queryHistoryPage(int uiPageIndex) {
        QueryBuilder<VODMovie> qb = ((DaoSessionHolder) othDb).session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.IsHistory.eq(true));
        qb.offset(uiPageIndex * 10);
        qb.limit(10);
        return qb.list();
    }

    /**
     * Kind -1 uses pages of 8 and all other kinds use pages of 10. For example, page 3 of kind -1
     * starts at offset 24, while page 3 of any other kind starts at 30.
     */
    public List<VODMovie> queryMoviePage(int kindId, int uiPageIndex) {
        int pageSize = kindId == -1 ? 8 : 10;

        QueryBuilder<VODMovie> qb = ((DaoSessionHolder) dataDb).session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.Kid.eq(kindId));
        qb.offset(uiPageIndex * pageSize);
        qb.limit(pageSize);
        return qb.list();
    }

    /**
     * Copies the paging counters and the name onto the stored kind found by kid, then writes it.
     * Any exception, including one from a missing kind, ends the update without saving and without
     * reaching the caller.
     */
    public void updateKind(VODKind kind) {
        try {
            VODKind realKind = findKind(kind.getKid());
            realKind.setUiPageIndex(kind.getUiPageIndex());
            realKind.setCachePageIndex(kind.getCachePageIndex());
            realKind.setTotalMovieNum(kind.getTotalMovieNum());
            realKind.setUiPageTotalNum(kind.getUiPageTotalNum());
            realKind.setCachePageTotalNum(kind.getCachePageTotalNum());
            realKind.setName(kind.getName());
            ((DaoSessionHolder) dataDb).session.getVODKindDao().update(realKind);
            detachKinds();
        } catch (Exception e) {
        }
    }


    /**
     * Clears othDb's URL cache; the add and remove paths call it after deletes or updates so later
     * lookups see the current rows.
     */
    public void detachMovieUrls() {
        ((DaoSessionHolder) othDb).session.getVODMovieUrlDao().detachAll();
    }

    /**
     * Clears othDb's movie cache, as opposed to detachMovies, which targets dataDb.
     */
    public void detachOthMovies() {
        ((DaoSessionHolder) othDb).session.getVODMovieDao().detachAll();
    }

    /*kinds*/
    public void detachKinds() {
        ((DaoSessionHolder) dataDb).session.getVODKindDao().detachAll();
    }

    /**
     * Matches on kid alone, so unique() throws if two stored kinds share a kid, for example when
     * kinds are inserted twice.
     */
    public VODKind findKind(int kindId) {
        QueryBuilder<VODKind> qb = ((DaoSessionHolder) dataDb).session.getVODKindDao().queryBuilder();
        qb.where(VODKindDao.Properties.Kid.eq(kindId));
        qb.orderAsc(VODKindDao.Properties.Sort);
        return qb.unique();
    }

    /**
     * Results come back in ascending Sort order. VodSourceParser stores areas under pid -4 and kid
     * -2, and languages under pid -4 and kid -3, so those pairs select them.
     */
    public ArrayList<VODKind> queryKindsByPidAndKid(int pid, int kid) {
        QueryBuilder<VODKind> qb = ((DaoSessionHolder) dataDb).session.getVODKindDao().queryBuilder();
        qb.where(VODKindDao.Properties.Pid.eq(pid), VODKindDao.Properties.Kid.eq(kid));
        qb.orderAsc(VODKindDao.Properties.Sort);
        return (ArrayList<VODKind>) qb.list();
    }

    /**
     * Children of one parent kind, in ascending Sort order.
     */
    public ArrayList<VODKind> findKindsByPid(int pid) {
        QueryBuilder<VODKind> qb = ((DaoSessionHolder) dataDb).session.getVODKindDao().queryBuilder();
        qb.where(VODKindDao.Properties.Pid.eq(pid));
        qb.orderAsc(VODKindDao.Properties.Sort);
        return (ArrayList<VODKind>) qb.list();
    }
}
