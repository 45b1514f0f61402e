/*
 * Keeps one shared pair of greenDAO databases and wraps every read and write the app makes to
 * them. vodDb holds the catalog cache: kinds, catalog movies and the episode URLs parsed from
 * detail pages. othDb holds user data: one VODMovie row per kid/pid/mid that carries both a
 * history flag and a favorite flag, saved episode progress, and SrcName2Oth lookups. Writers first
 * look for an existing row by its key fields and update it, or insert when there is none. They
 * then detach the matching DAO so later queries build fresh entities instead of returning cached
 * ones. A history entry and a favorite share one row, so removing one side deletes the row only
 * when the other flag is off.
 */
package app.cache.db;

import com.h3vod.data.db.SrcName2OthDao;
import com.h3vod.data.db.VODKindDao;
import com.h3vod.data.db.VODMovieDao;
import com.h3vod.data.db.VODMovieUrlDao;
import com.linklib.utils.MLog;
import com.models.vod.datas.SrcName2Oth;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method casts vodDb or othDb to GreenDaoDb, so both fields must hold that type.
 */
public class VodDatabaseManager {
    /**
     * Catalog database, opened on the file cr_vod_data.db.
     */
    public DbSource vodDb;
    /**
     * User-record database, opened on the file cr_vod_oth.db.
     */
    public DbSource othDb;
    public static volatile VodDatabaseManager instance;

    /**
     * Opens both database files during construction, so the first getInstance call does that disk
     * work.
     */
    public VodDatabaseManager(){
        vodDb = new GreenDaoDb("cr_vod_data.db");
        othDb = new GreenDaoDb("cr_vod_oth.db");
    }

    /**
     * Builds the manager on the first call. The second null check inside the lock keeps two
     * threads that both saw null from each building a manager.
     */
    public static VodDatabaseManager getInstance(){
        if (instance == null) {
            synchronized (VodDatabaseManager.class) {
                if (instance == null)
                    instance = new VodDatabaseManager();
            }
        }
        return instance;
    }

    /**
     * Copies the paging counters, the total and the name from the given kind onto the stored row
     * with the same kid, then writes that row back. All other fields of the stored row are kept.
     * Any exception inside is swallowed, so callers get no sign when the update did not happen.
     */
    public void updateKind(VODKind kind){
        try {
            VODKind findKind = queryKind(kind.getKid());
            findKind.setUiPageIndex(kind.getUiPageIndex());
            findKind.setCachePageIndex(kind.getCachePageIndex());
            findKind.setTotalMovieNum(kind.getTotalMovieNum());
            findKind.setUiPageTotalNum(kind.getUiPageTotalNum());
            findKind.setCachePageTotalNum(kind.getCachePageTotalNum());
            findKind.setName(kind.getName());
            GreenDaoDb daoDb = (GreenDaoDb) vodDb;
            daoDb.session.getVODKindDao().update(findKind);
            // Detaching makes later kind queries load the written values rather than cached
            // entities.
            detachAllKinds();
        } catch (Exception ex){}
    }

    /**
     * Matches on kid alone and returns a single VODKind. The parsers store every region with kid
     * -2 and every language with kid -3, so those kids are shared by many rows.
     */
    public VODKind queryKind(int kid){
        GreenDaoDb daoDb = (GreenDaoDb) vodDb;
        QueryBuilder<VODKind> queryBuilder = daoDb.session.getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Kid.eq(kid));
        return queryBuilder.unique();
    }

    /**
     * Returns the kinds whose pid equals the given value, which are the children of kind kid.
     */
    public ArrayList<VODKind> queryChildKinds(int kid){
        GreenDaoDb daoDb = (GreenDaoDb) vodDb;
        QueryBuilder<VODKind> queryBuilder = daoDb.session.getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(kid));
        return (ArrayList<VODKind>) queryBuilder.list();
    }

    /**
     * Both conditions must hold. Region rows, for example, match pid -4 together with kid -2.
     */
    public ArrayList<VODKind> queryKindsByPidAndKid(int pid, int kid){
        GreenDaoDb daoDb = (GreenDaoDb) vodDb;
        QueryBuilder<VODKind> queryBuilder = daoDb.session.getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(pid), VODKindDao.Properties.Kid.eq(kid));
        return (ArrayList<VODKind>) queryBuilder.list();
    }

    public void detachAllKinds(){
        GreenDaoDb daoDb = (GreenDaoDb) vodDb;
        daoDb.session.getVODKindDao().detachAll();
    }

    public void detachAllMovies(){
        GreenDaoDb daoDb = (GreenDaoDb) vodDb;
        daoDb.session.getVODMovieDao().detachAll();
    }

    /**
     * Marks the stored record with the movie's kid/pid/mid as history and copies its play
     * position. When no such record exists, the passed movie itself is flagged and inserted into
     * othDb. An existing favorite flag is left as it is.
     */
    public void addHistory(VODMovie movie){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        VODMovie findMovie = findMovie(movie);
        if (findMovie != null) {
            findMovie.setPlayPos(movie.getPlayPos());
            findMovie.setIsHistory(true);
            daoDb.session.getVODMovieDao().update(findMovie);
        } else {
            movie.setIsHistory(true);
            daoDb.session.getVODMovieDao().insert(movie);
        }
        detachAllMovieRecords();
    }

    /**
     * Counts the rows in othDb whose history flag is set, narrowed to int.
     */
    public int countHistory(){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<VODMovie> queryBuilder = daoDb.session.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsHistory.eq(true));
        return (int) queryBuilder.count();
    }

    /**
     * Pages hold 12 records. For page 2 the builder receives 24 and 12.
     */
    public List<VODMovie> queryHistoryPage(int pageIndex){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<VODMovie> queryBuilder = daoDb.session.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsHistory.eq(true));
        queryBuilder.offset(pageIndex*12);
        queryBuilder.limit(12);
        return queryBuilder.list();
    }

    /**
     * Looks up the user record in othDb with the same kid, pid and mid. All three must match, so
     * the same mid under another kind is a separate record.
     */
    public VODMovie findMovie(VODMovie movie){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<VODMovie> queryBuilder = daoDb.session.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Kid.eq(movie.getKid()),
                VODMovieDao.Properties.Pid.eq(movie.getPid()),
                VODMovieDao.Properties.Mid.eq(movie.getMid()));
        return queryBuilder.unique();
    }

    /**
     * Clears every history record by passing each one to removeFavorite, which removes the history
     * side. A row that is also a favorite keeps its URLs and only loses its history flag. A
     * history-only row is deleted along with its saved episode URLs. Example: a row with
     * history=true and fav=true ends as a favorite-only row, while history=true and fav=false
     * leaves nothing.
     */
    public void cleanupHistory(){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<VODMovie> queryBuilder = daoDb.session.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsHistory.eq(true));
        List<VODMovie> findMovies = queryBuilder.list();
        // A null or empty result skips both the loop and the final detach.
        final int count = findMovies==null ? 0 : findMovies.size();
        if (count > 0) {
            VODMovie history;
            for (int index = 0; index < count; index++){
                history = findMovies.get(index);
                removeFavorite(history); // 取消记录
                if (!history.getIsFav()) {
                    deleteMovieUrls(queryMovieUrls(history)); // 删除分集信息
                }
            }
            detachAllMovieUrls();
        }
    }

    /**
     * Counts the rows in othDb whose favorite flag is set, narrowed to int.
     */
    public int countFavorites(){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<VODMovie> queryBuilder = daoDb.session.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsFav.eq(true));
        return (int) queryBuilder.count();
    }

    /**
     * Follows the same update-or-insert pattern as addHistory but sets the favorite flag instead.
     * The play position is not copied, and an existing history flag stays.
     */
    public void addFavorite(VODMovie movie){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        VODMovie findMovie = findMovie(movie);
        if (findMovie != null) {
            findMovie.setIsFav(true);
            daoDb.session.getVODMovieDao().update(findMovie);
        } else {
            movie.setIsFav(true);
            daoDb.session.getVODMovieDao().insert(movie);
        }
        detachAllMovieRecords();
    }

    /**
     * Removes the history side of the stored record. A row that is still a favorite is kept with
     * its history flag cleared; any other row is deleted together with its saved episode URLs.
     * Nothing happens when no row matches.
     */
    public void removeFavorite(VODMovie movie){
        VODMovie findMovie = findMovie(movie);
        if (findMovie != null) {
            if (findMovie.getIsFav()) { // 喜好只修个记录状态
                findMovie.setIsHistory(false);
                GreenDaoDb daoDb = (GreenDaoDb) othDb;
                daoDb.session.getVODMovieDao().update(findMovie);
            } else {
                // 记录直接删除
                GreenDaoDb daoDb = (GreenDaoDb) othDb;
                daoDb.session.getVODMovieDao().delete(findMovie);
                // The URLs are found through the deleted entity's kid/pid/mid, which are still set
                // on the object.
                deleteMovieUrls(queryMovieUrls(findMovie)); // 删除分集信息
            }
            // 更新内存
            detachAllMovieRecords();
            detachAllMovieUrls();
        }
    }

    /**
     * Mirrors cleanupHistory: each favorite goes through removeHistory, which removes the favorite
     * side. Rows that are also history stay with the favorite flag cleared, and favorite-only rows
     * are deleted with their URLs.
     */
    public void cleanupFavorites(){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<VODMovie> queryBuilder = daoDb.session.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsFav.eq(true));
        List<VODMovie> findMovies = queryBuilder.list();
        final int count = findMovies==null ? 0 : findMovies.size();
        if (count > 0) {
            VODMovie fav;
            for (int index = 0; index < count; index++){
                fav = findMovies.get(index);
                removeHistory(fav); // 取消喜好
                if (!fav.getIsHistory()) {
                    deleteMovieUrls(queryMovieUrls(fav)); // 删除分集信息
                }
            }
            detachAllMovieUrls();
        }
    }

    /**
     * Removes the favorite side of the stored record. A row still in history is kept with isFav
     * cleared; any other row is deleted together with its saved episode URLs.
     */
    public void removeHistory(VODMovie movie){
        VODMovie findMovie = findMovie(movie);
        if (findMovie != null) {
            if (findMovie.getIsHistory()) { // 记录只修个喜好状态
                findMovie.setIsFav(false);
                GreenDaoDb daoDb = (GreenDaoDb) othDb;
                daoDb.session.getVODMovieDao().update(findMovie);
            } else {
                // 喜好直接删除
                GreenDaoDb daoDb = (GreenDaoDb) othDb;
                daoDb.session.getVODMovieDao().delete(findMovie);
                deleteMovieUrls(queryMovieUrls(findMovie)); // 删除分集信息
            }
            // 更新内存
            detachAllMovieRecords();
            detachAllMovieUrls();
        }
    }

    /**
     * Drops cached VODMovie entities of othDb only; catalog movies in vodDb are cleared by
     * detachAllMovies.
     */
    public void detachAllMovieRecords(){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        daoDb.session.getVODMovieDao().detachAll();
    }

    /**
     * Uses the same 12-per-page scheme as queryHistoryPage, over favorite rows.
     */
    public List<VODMovie> queryFavoritePage(int pageIndex){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<VODMovie> queryBuilder = daoDb.session.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsFav.eq(true));
        queryBuilder.offset(pageIndex*12);
        queryBuilder.limit(12);
        return queryBuilder.list();
    }

    /**
     * Catalog pages hold 8 movies for kid -1 and 12 for every other kind. Kid -1, page 3 passes 24
     * and 8; kid 7, page 3 passes 36 and 12.
     */
    public List<VODMovie> queryMoviePage(int kid, int pageIndex){
        int pageEleSize;
        if (kid == -1) {
            pageEleSize = 8;
        } else {
            pageEleSize = 12;
        }
        GreenDaoDb daoDb = (GreenDaoDb) vodDb;
        QueryBuilder<VODMovie> queryBuilder = daoDb.session.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Kid.eq(kid));
        queryBuilder.offset(pageEleSize*pageIndex);
        queryBuilder.limit(pageEleSize);
        return queryBuilder.list();
    }

    /**
     * Reads from the catalog database, not othDb. The builder receives the movie's key fields, its
     * playPos and 1. The first element of the resulting list is returned, or null when the list is
     * null or empty.
     */
    public VODMovieUrl queryMovieUrl(VODMovie movie){
        MLog.d("a", String.format("queryVodMovieUrl playPos=%d", movie.getPlayPos()));
        GreenDaoDb dataDb =  (GreenDaoDb) vodDb;
        QueryBuilder<VODMovieUrl> queryBuilder = dataDb.session.getVODMovieUrlDao().queryBuilder();
        queryBuilder.where(VODMovieUrlDao.Properties.Kid.eq(movie.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(movie.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(movie.getMid()));
        queryBuilder.offset(movie.getPlayPos());
        queryBuilder.limit(1);
        List<VODMovieUrl> findUrls = queryBuilder.list();
        return findUrls != null && findUrls.size() > 0 ? findUrls.get(0) : null;
    }


    /**
     * Matches the saved-progress row in othDb on all five of kid, pid, mid, url and urlIndex. The
     * same episode index with a changed URL therefore counts as a new row.
     */
    public VODMovieUrl findMovieUrl(VODMovieUrl movieUrl){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<VODMovieUrl> queryBuilder = daoDb.session.getVODMovieUrlDao().queryBuilder();
        queryBuilder.where(VODMovieUrlDao.Properties.Kid.eq(movieUrl.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(movieUrl.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(movieUrl.getMid()),
                VODMovieUrlDao.Properties.Url.eq(movieUrl.getUrl()),
                VODMovieUrlDao.Properties.UrlIndex.eq(movieUrl.getUrlIndex()));
        return queryBuilder.unique();
    }

    /**
     * When a row matches, only its two progress values are updated; otherwise the given URL object
     * is inserted as it is.
     */
    public void saveMovieUrl(VODMovieUrl movieUrl){
        VODMovieUrl findMovieUrl = findMovieUrl(movieUrl);
        if (findMovieUrl != null) {
            findMovieUrl.setPlayProgress(movieUrl.getPlayProgress());
            findMovieUrl.setPlayTotalProgress(movieUrl.getPlayTotalProgress());
            GreenDaoDb daoDb = (GreenDaoDb) othDb;
            daoDb.session.getVODMovieUrlDao().update(findMovieUrl);
        } else {
            GreenDaoDb daoDb = (GreenDaoDb) othDb;
            daoDb.session.getVODMovieUrlDao().insert(movieUrl);
        }
        detachAllMovieUrls();
    }

    /**
     * Returns every saved episode URL in othDb for the movie's kid/pid/mid; the catalog copies in
     * vodDb are not touched.
     */
    public List<VODMovieUrl> queryMovieUrls(VODMovie movie){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<VODMovieUrl> queryBuilder = daoDb.session.getVODMovieUrlDao().queryBuilder();
        queryBuilder.where(VODMovieUrlDao.Properties.Kid.eq(movie.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(movie.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(movie.getMid()));
        return queryBuilder.list();
    }

    /**
     * Deletes the given entities in one transaction, then clears the URL cache.
     */
    public void deleteMovieUrls(List<VODMovieUrl> movieUrls){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        daoDb.session.getVODMovieUrlDao().deleteInTx(movieUrls);
        detachAllMovieUrls();
    }

    public void detachAllMovieUrls(){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        daoDb.session.getVODMovieUrlDao().detachAll();
    }

    /**
     * Returns a query over SrcName2Oth rows matching srcNames. VodAreaParser builds it once and
     * calls it again for each name.
     */
    public Query<SrcName2Oth> querySrcNames(String srcNames){
        GreenDaoDb daoDb = (GreenDaoDb) othDb;
        QueryBuilder<SrcName2Oth> queryBuilder = daoDb.session.getSrcName2OthDao().queryBuilder();
        queryBuilder.where(SrcName2OthDao.Properties.SrcName.eq(srcNames));
        return queryBuilder.build();
    }

}
