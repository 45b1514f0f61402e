/*
 * Parses a movie detail response into one VODMovieDetail plus its episode URLs, and stores both in
 * the catalog database. Text fields are copied from "data" then "detail". The episode URLs are
 * tied to the passed movie through its kid, pid and mid, which is how
 * VodDatabaseManager.queryMovieUrl finds them again. The URLs are also grouped into 40-episode
 * page titles for display.
 */
package app.parse.vod;

import android.content.Context;
import android.text.TextUtils;

import app.cache.db.GreenDaoDb;
import app.cache.db.VodDatabaseManager;

import com.android.speedtv.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.utils.AppHelper;

import java.util.ArrayList;

public class VodDetailParser {
    public JsonParser jsonParser;

    public VodDetailParser(){
        jsonParser = new JsonParser();
    }

    public void parseDetail(Context context, VODMovie vodInfo, String srcData) {

        // Returns without writing when the input is empty or when "data" or "detail" is missing.
        if (TextUtils.isEmpty(srcData)) return;
        JsonObject rootJson = jsonParser.parse(srcData).getAsJsonObject();
        if (rootJson == null) return;

        VODMovieDetail vodDetail = new VODMovieDetail();
        JsonObject jsonData = AppHelper.getJsonObject(rootJson, "data");
        if (jsonData == null) return;

        JsonObject jsonMovie = AppHelper.getJsonObject(jsonData, "detail");
        if (jsonMovie == null) return;

        VodDatabaseManager vodDb = VodDatabaseManager.getInstance();
        String fullTitle = AppHelper.getString(jsonMovie, "title");
        String language = AppHelper.getString(jsonMovie, "language");
        String regions = AppHelper.getString(jsonMovie, "area");
        String directors =  AppHelper.getString(jsonMovie, "director");
        String desc = AppHelper.getString(jsonMovie, "content");
        String actors = AppHelper.getString(jsonMovie, "actor");
        vodDetail.setTitle( fullTitle );
        vodDetail.setArea(regions);
        vodDetail.setLanguage(language);
        vodDetail.setYear( AppHelper.getString(jsonMovie, "year") );
        vodDetail.setDirector(directors);
        vodDetail.setActor(actors);
        vodDetail.setContent(desc);
        vodDetail.setImgUrl( AppHelper.getString(jsonMovie, "img") );
        int duration = AppHelper.getInt(jsonMovie, "long", 0 );
        // The "long" value is turned into the display string through the detail_duration_fmt
        // resource.
        vodDetail.setDuration(context.getString(R.string.detail_duration_fmt, duration));

        int playNum = 0;
        int playIndex = 0;
        ArrayList<VODMovieUrl> movieUrlSet = new ArrayList<>();
        VODMovieUrl vodInfoUrl;
        JsonArray jsonVUrl;
        JsonObject jsonInfoUrl;
        // A non-empty "url" string means a single-episode movie, and it wins over any "vurl"
        // array.
        String singleUrl =  AppHelper.getString(jsonMovie, "url");
        if (TextUtils.isEmpty(singleUrl)) {
            jsonVUrl = AppHelper.getJsonArray(jsonMovie, "vurl");
            // A missing vurl gives 0 episodes, so no URLs and no page titles are stored.
            playNum = jsonVUrl == null ? 0 : jsonVUrl.size();
            vodDetail.setPlayUrlNum(playNum); // 初始分集地址的数目
            for (; playIndex<playNum; playIndex++){
                jsonInfoUrl = jsonVUrl.get(playIndex).getAsJsonObject();
                vodInfoUrl = new VODMovieUrl();
                vodInfoUrl.setUrl(AppHelper.getString(jsonInfoUrl, "url"));
                // urlIndex is the 0-based position in vurl, which findMovieUrl later uses as part
                // of its key.
                vodInfoUrl.setUrlIndex(playIndex); // 播放地址的序列
                vodInfoUrl.setKid(vodInfo.getKid());
                vodInfoUrl.setPid(vodInfo.getPid());
                vodInfoUrl.setMid(vodInfo.getMid());
                movieUrlSet.add(vodInfoUrl);
                MLog.d("b", vodInfoUrl.toString());
            }
        } else {
            vodDetail.setPlayUrlNum(1);
            vodInfoUrl = new VODMovieUrl();
            vodInfoUrl.setUrl(singleUrl);
            vodInfoUrl.setUrlIndex(0); // 播放地址的序列
            vodInfoUrl.setKid(vodInfo.getKid());
            vodInfoUrl.setPid(vodInfo.getPid());
            vodInfoUrl.setMid(vodInfo.getMid());
            movieUrlSet.add(vodInfoUrl);
            MLog.d("b", vodInfoUrl.toString());
        }

        final ArrayList<String> pageTitles = new ArrayList<>();
        int size, cut=40; // 每页显示40个分集
        int start;
        // Page titles are 1-based, inclusive ranges of 40. Example: 95 URLs give fullPages 2 and
        // pageCount 3, so the titles are "1-40", "41-80" and "81-95". Exactly 80 URLs give only
        // the first two.
        int fullPages = vodDetail.getPlayUrlNum()/cut;
        int pageCount = (vodDetail.getPlayUrlNum()%cut) != 0 ? fullPages+1 : fullPages;
        for (int index = 0; index < fullPages; index++) {
            start = index * cut;
            size = start + cut; // 本页最后一个分集
            if (size > vodDetail.getPlayUrlNum()) size = vodDetail.getPlayUrlNum();
            pageTitles.add(String.format("%d-%d", start+1, size));
        }
        // 不满一页的剩余分集
        for (int rest = 0; rest < pageCount - fullPages; rest++){
            // This loop runs at most once, for the partial last page, whose end is clamped to the
            // URL count.
            start = fullPages * cut;
            size = start + cut;
            if (size > vodDetail.getPlayUrlNum()) size = vodDetail.getPlayUrlNum();
            pageTitles.add(String.format("%d-%d", start+1, size));
        }
        // 添加分集
        vodDetail.setPageTitles(pageTitles);

        // 插入到数据库
        GreenDaoDb daoDb = (GreenDaoDb) vodDb.vodDb;
        // The detail row goes in first, then all URLs in a single transaction.
        daoDb.session.getVODMovieDetailDao().insert(vodDetail);
        daoDb.session.getVODMovieUrlDao().insertInTx(movieUrlSet);
    }

}
