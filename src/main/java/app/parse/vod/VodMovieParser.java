/*
 * Turns a server JSON reply holding one page of movies into VODMovie objects. When the reported
 * total changes or a reset is requested, it also recomputes the kind's paging counters. It then
 * stores the movies in the local database. parseMovies overwrites movies and needReload on every
 * call, so read them only after it returns. parseTotalCount reads just the total from the same
 * reply shape, and both methods share one JsonParser.
 */
package app.parse.vod;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.cache.db.GreenDaoDb;
import app.cache.db.VodDatabaseManager;

import com.android.speedtv.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析电影列表数据
 */

public class VodMovieParser{
    /**
     * Holds the movies from the latest parseMovies call; stays null when the reply is empty or not
     * a JSON object.
     */
    public ArrayList<VODMovie> movies;
    /**
     * Set true only when a shrinking total moved the kind's cache page back to the last page,
     * telling the caller to fetch again.
     */
    public boolean needReload;

    public JsonParser jsonParser = new JsonParser();

    /**
     * 解析并保存电影
     */
    public void parseMovies(Context cxt, String resultSvr, VODKind kind, boolean reset) {
        movies = null;
        needReload = false;
        if (TextUtils.isEmpty(resultSvr)){
            return;
        }
        JsonElement element = jsonParser.parse(resultSvr);
        JsonObject object = element.getAsJsonObject();
        if (object == null) {
            return;
        }
        VodDatabaseManager vodDataManager = VodDatabaseManager.getInstance();
        JsonObject retsObj = AppHelper.getJsonObject(object, "data");
        JsonArray objList = null;
        if (retsObj != null) {
            objList = AppHelper.getJsonArray(retsObj, "list");
        }
        int num = objList == null ? 0 : objList.size();
        MLog.d("d", String.format("VODMovieParser parse %d movies", num));
        //查询呃数据总量
        int reportedTotalNum = AppHelper.getInt(retsObj, "totalCount", 0);
        final int currentTotalNum = kind.getTotalMovieNum();
        // Uses 144 cached and 12 shown movies per page, or 96 and 8 for kind id -1.
        int cachePageSize = 144;
        int uiPageSize = 12;
        if (kind.getKid() == -1) {
            cachePageSize = 96;
            uiPageSize = 8;
        }
        // Paging is recomputed only when the total changed or reset is set. Example: a total of
        // 300 with page size 144 gives 300/144 = 2, plus one for the remainder 12, so 3 cache
        // pages; 300/12 gives 25 UI pages.
        if (currentTotalNum != reportedTotalNum || reset) {
            //全量更新分区数量
            int totalPageNum = reportedTotalNum/cachePageSize;
            if (reportedTotalNum%cachePageSize != 0) {
                totalPageNum++;
            }
            //UI分区数量
            int totalUIPageSize = reportedTotalNum/uiPageSize;
            if (reportedTotalNum%uiPageSize != 0) {
                totalUIPageSize++;
            }
            // A zero total or a reset rewinds to cache page 1 and no UI page.
            if (reportedTotalNum == 0 || reset) {
                //总量清0, 清空UI分区和缓存分区
                kind.setUiPageIndex(-1);
                kind.setCachePageIndex(1);
            } else if (reportedTotalNum < currentTotalNum) {
                //数量减少，如果已查询到的分区索引大于等于总分区数，改为最后一个分区
                int shouldCachePageIndex = totalPageNum;
                if (kind.getCachePageIndex() >= shouldCachePageIndex) {
                    kind.setUiPageIndex(totalUIPageSize > 1 ? totalUIPageSize-1 : -1);
                    kind.setCachePageIndex(shouldCachePageIndex);
                    needReload = true;
                }
            }
            // The remainder is the size of the last, partial cache page (12 in the 300 example).
            kind.setCachePageMod(reportedTotalNum % cachePageSize);
            kind.setCachePageTotalNum(totalPageNum);
            kind.setUiPageTotalNum(totalUIPageSize);
            kind.setTotalMovieNum(reportedTotalNum);
            // The updated kind is saved before any movie is parsed.
            vodDataManager.updateKind(kind);
            vodDataManager.detachAllKinds();
        }
        int kid = kind.getKid();
        int pid = kind.getPid();
        movies = new ArrayList<VODMovie>(num);
        ArrayList<StringBuilder> arrays = new ArrayList<StringBuilder>(0);
        StringBuilder sql = new StringBuilder();
        int index = 0;
        SparseIntArray array = new SparseIntArray();
        String host = cxt.getString(R.string.cr_vod_host);
        vodDataManager.querySrcNames("");
        while (index < num) {
            try {
                if (sql.length() >= 1000) {
                    arrays.add(sql);
                    sql = new StringBuilder();
                }
                // An entry that throws while being read is dropped silently, and the loop moves on
                // to the next index.
                final JsonObject movieJson = (JsonObject) objList.get(index);
                VODMovie mm = new VODMovie();
                // init
                mm.setTitle(AppHelper.getString(movieJson, "title", ""));
                mm.setMid(AppHelper.getInt(movieJson, "id", 0));
                String imgUrl = AppHelper.getString(movieJson, "img", "");
                if (!TextUtils.isEmpty(imgUrl)) {
                    // Relative image paths get the host string resource put in front; values
                    // starting with http are kept as they are.
                    if (!imgUrl.startsWith("http")) {
                        imgUrl = String.format("%s%s", host, imgUrl);
                    }
                }
                mm.setImg(imgUrl);
                mm.setKid(kid);
                mm.setPid(pid);
                mm.setPlayPos(-1);
                movies.add(mm);
                MLog.d("d", mm.toString());
            } catch (Exception e) {
            }
            index++;
        }
        if (sql.length() < 1000) {
            arrays.add(sql);
        }
        if (num>0) {
            List<VODMovie> insertList = movies;
            // Inserts the whole page in one transaction; if that throws, inserts each movie
            // separately and ignores the ones that still fail.
            try {
                ((GreenDaoDb) vodDataManager.vodDb).session.getVODMovieDao().insertInTx(insertList);
            } catch (Exception e) {
                e.printStackTrace();
                // 批量插入失败时逐条插入
                int size = insertList.size();
                for (int i = 0; i < size; i++) {
                    VODMovie movie = insertList.get(i);
                    MLog.d("a", "insertVodMovies " + movie);
                    try {
                        ((GreenDaoDb) vodDataManager.vodDb).session.getVODMovieDao().insert(movie);
                    } catch (Exception e1) {
                    }
                }
            }
            vodDataManager.detachAllMovies();
            vodDataManager.detachAllMovies();
        }
    }

    /**
     * Returns the totalCount value from the same reply shape parseMovies reads, or 0 for an empty
     * reply.
     */
    public int parseTotalCount(String resultSvr){
        if (TextUtils.isEmpty(resultSvr)){
            return 0;
        }
        JsonElement element = jsonParser.parse(resultSvr);
        JsonObject object = element.getAsJsonObject();
        if (object == null) {
            return 0;
        }
        JsonObject retsObj = AppHelper.getJsonObject(object, "data");
        return AppHelper.getInt(retsObj, "totalCount", 0);
    }
}
