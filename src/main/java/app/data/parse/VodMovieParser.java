/*
 * Turns a JSON movie-list response for one VODKind into VODMovie objects, refreshes the kind's
 * paging figures in VodDatabase when the total count changed or toDB is set, and then writes the
 * parsed movies through the DAO. Results are left in the public movies and pageChanged fields,
 * which are reset at the start of every call, so callers read them right after parseMovies returns
 * and one instance cannot serve overlapping calls.
 */
package app.data.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.data.store.VodDatabase;
import app.db.DaoSessionHolder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

// 解析影片数据
public class VodMovieParser {

    public JsonParser parser = new JsonParser();

    public ArrayList<VODMovie> movies; // 保存解析的结果影片列表
    public boolean pageChanged;  // 页数是否有变化

    public void parseMovies(Context context, String response, VODKind kind, boolean toDB) {

        // Cleared first so that a blank response leaves movies null and pageChanged false instead
        // of stale values from the previous call.
        movies = null;
        pageChanged = false;

        if (TextUtils.isEmpty(response))
            return;

        JsonElement element = parser.parse(response);
        JsonObject object = element.getAsJsonObject();
        if (object == null)
            return;

        VodDatabase database = VodDatabase.getInstance();
        JsonObject data = AppHelper.getJsonObject(object, "data");
        JsonArray array = data == null ? null : AppHelper.getJsonArray(data, "list");
        // A missing data object or list gives size 0, so the loop and the insert are skipped while
        // the kind's totals can still be updated.
        int size = array == null ? 0 : array.size();

        MLog.d("d", String.format("VODMovieParser parse %d movies", size));

        // 总电影数
        int totalNum = AppHelper.getInt(data, "totalCount", 0);

        // 总电影数不一致或toDB时，更新数据库
        int originalNum = kind.getTotalMovieNum();
        // Kind id -1 pages by 80 cached and 8 shown items, while every other kind pages by 100 and
        // 10.
        int cachePageSize, uiPageSize;
        if (kind.getKid() == -1) {
            cachePageSize = 80;
            uiPageSize = 8;
        } else {
            cachePageSize = 100;
            uiPageSize = 10;
        }
        if (originalNum != totalNum || toDB) {
            int totalCachePage = totalNum / cachePageSize;
            int cachePageMod = totalNum % cachePageSize;
            // Both page counts round up: with 205 movies in a regular kind, 205/100 is 2 remainder
            // 5, giving 3 cache pages, and 205/10 is 20 remainder 5, giving 21 UI pages.
            totalCachePage = cachePageMod == 0 ? totalCachePage : totalCachePage + 1;
            int totalUIPage = totalNum / uiPageSize;
            int uiPageMod = totalNum % uiPageSize;
            totalUIPage = uiPageMod == 0 ? totalUIPage : totalUIPage + 1;

            // An empty total or a forced toDB resets the position to UI index -1 and cache page 1.
            if (totalNum == 0 || toDB) {
                kind.setUiPageIndex(-1);
                kind.setCachePageIndex(1);
            } else if (totalNum < originalNum && kind.getCachePageIndex() >= totalCachePage) {
                // 总数变少时，把页数位置移到最后一页
                kind.setUiPageIndex(totalUIPage > 1 ? totalUIPage - 1 : -1);
                // Example: a drop from 300 to 205 while on cache page 3 moves to UI index 20 and
                // cache page 3, and pageChanged tells the caller that the position moved.
                kind.setCachePageIndex(totalCachePage);
                pageChanged = true;
            }
            // These totals are written on every update path, including the reset and the
            // unchanged-position case, before the kind is persisted.
            kind.setCachePageMod(cachePageMod);
            kind.setCachePageTotalNum(totalCachePage);
            kind.setUiPageTotalNum(totalUIPage);
            kind.setTotalMovieNum(totalNum);

            database.updateKind(kind);
            database.detachKinds();
        }

        int kid = kind.getKid();
        int pid = kind.getPid();
        // Each movie gets the kind's kid and pid and a play position of -1, and entries that throw
        // while parsing are dropped by the catch, so movies can hold fewer than size items.
        movies = new ArrayList<>(size);
        List<StringBuilder> builders = new ArrayList<>(0);
        StringBuilder builder = new StringBuilder();

        SparseIntArray playedMids = new SparseIntArray();
        database.querySrcName("");

        for (int i = 0; i < size; i++) {
            try {
                if (builder.length() >= 5000) {
                    builders.add(builder);
                    builder = new StringBuilder();
                }
                JsonObject movie = (JsonObject) array.get(i);
                VODMovie vodMovie = new VODMovie();
                vodMovie.setTitle(AppHelper.getString(movie, "title", ""));
                vodMovie.setMid(AppHelper.getInt(movie, "id", 0));
                String imgURL = AppHelper.getString(movie, "img", "");
                // Relative image paths are prefixed with the current data host, while empty values
                // and anything already starting with http are kept as they are.
                if (!TextUtils.isEmpty(imgURL) && !imgURL.startsWith("http"))
                    imgURL = String.format("%s%s", HostUtil.Ins().getCurDataHost(), imgURL);

                vodMovie.setImg(imgURL);
                vodMovie.setKid(kid);
                vodMovie.setPid(pid);
                vodMovie.setPlayPos(-1);
                movies.add(vodMovie);
                MLog.d("d", vodMovie.toString());
            } catch (Exception e) {
                // do nothing
            }
        }

        if (builder.length() < 5000) {
            builders.add(builder);
        }
        // A batch insertInTx is tried first, and on any exception insertVodMovies retries each
        // movie separately.
        if (size > 0) {
            try {
                ((DaoSessionHolder) database.dataDb).session.getVODMovieDao().insertInTx(movies);
            } catch (Exception e) {
                e.printStackTrace();
                // 增加每次更新一个影片
                insertVodMovies(database, movies);
            }
            database.detachMovies();
            database.detachMovies();
        }

    }

    /**
     * Inserts movies one at a time and swallows each failure, so the loop always reaches the end
     * of the list and the caller gets no error signal.
     */
    private void insertVodMovies(VodDatabase database, List<VODMovie> movies) {
        for (VODMovie v : movies){
            MLog.d("a", "insertVodMovies " + v);
            try {
                ((DaoSessionHolder) database.dataDb).session.getVODMovieDao().insert(v);
            } catch (Exception e){
                // 捕获一下，防止直接崩溃
            }
        }
    }
}
