/*
 * Parses one movie's detail response into a VODMovieDetail and its list of play URLs, then inserts
 * both into dataDb. The "url" field may hold a single string or an array; each URL becomes a
 * VODMovieUrl that carries the movie's kid, pid and mid and its position as urlIndex.
 * VodDatabase.findFirstMovieUrl can then pick a URL by those keys and the play position. The play
 * list is also split into page titles covering 40 URLs each. Empty text, or null results for
 * "data" or "detail", end parsing before anything is stored.
 */
package app.data.parse;

import android.content.Context;
import android.text.TextUtils;

import com.android.speedtv.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.utils.AppHelper;

import app.data.store.VodDatabase;

import app.db.DaoSessionHolder;

import java.util.ArrayList;

public class MovieDetailParser {
    public JsonParser jsonParser= new JsonParser();
    public void parseDetail(Context context,VODMovie movie,String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        JsonObject jo = jsonParser.parse(json).getAsJsonObject();
        if (jo == null) {
            return;
        }

        VODMovieDetail detail = new VODMovieDetail();
        // Both "data" and "detail" must yield an object; otherwise nothing is stored.
        JsonObject datao =AppHelper.getJsonObject(jo, "data");
        if (datao == null) {
            return;
        }
        JsonObject detailo =AppHelper.getJsonObject(datao, "detail");
        if (detailo == null) {
            return;
        }
        VodDatabase vodDatabase = VodDatabase.getInstance();

        String name = AppHelper.getString(detailo, "title");
        String language = AppHelper.getString(detailo, "language");
        String country = AppHelper.getString(detailo, "area");
        String year = AppHelper.getString(detailo, "year");
        String director = AppHelper.getString(detailo, "director");
        String desc = AppHelper.getString(detailo, "content");
        String actor = AppHelper.getString(detailo, "actor");
        String imgUrl =AppHelper.getString(detailo, "img");

        detail.setTitle(name);
        detail.setArea(country);
        detail.setLanguage(language);
        detail.setYear(year);
        detail.setDirector(director);
        detail.setActor(actor);
        detail.setContent(desc);
        detail.setImgUrl(imgUrl);

        int duration = AppHelper.getInt(detailo, "long", 0);
        // The integer read for "long" is formatted into the detail_duration_fmt string resource.
        detail.setDuration(context.getString(R.string.detail_duration_fmt, duration));

        ArrayList<VODMovieUrl> urls = new ArrayList<VODMovieUrl>();
        String movieUrl = AppHelper.getString(detailo, "url");

        // When the string read for "url" is empty, the same key is read as a JsonArray. A null
        // array gives a count of 0 and no URLs.
        if (TextUtils.isEmpty(movieUrl)) {
            JsonArray jmurls = AppHelper.getJsonArray(detailo, "url");
            int urlCount = jmurls == null ? 0 : jmurls.size();
            detail.setPlayUrlNum(urlCount);
            int i;
            VODMovieUrl vodurl;
            String url;
            for (i = 0; i < urlCount; i++) {
                url = jmurls.get(i).getAsString();
                vodurl = new VODMovieUrl();
                vodurl.setUrl(url);
                // urlIndex equals the element's position in the array, so it matches the offset
                // findFirstMovieUrl applies.
                vodurl.setUrlIndex(i);

                // Copying the movie's key fields lets the dataDb query by kid, pid and mid find
                // these rows.
                vodurl.setKid(movie.getKid());
                vodurl.setPid(movie.getPid());
                vodurl.setMid(movie.getMid());

                urls.add(vodurl);
                MLog.d("b", vodurl.toString());
            }
        } else {
            // A single string URL counts as a play list of one entry with index 0.
            detail.setPlayUrlNum(1);

            VODMovieUrl vodurl = new VODMovieUrl();
            vodurl.setUrl(movieUrl);
            vodurl.setUrlIndex(0);

            vodurl.setKid(movie.getKid());
            vodurl.setPid(movie.getPid());
            vodurl.setMid(movie.getMid());

            urls.add(vodurl);
            MLog.d("b", vodurl.toString());
        }

        // one page title per 40 play urls, e.g. "1-40"
        ArrayList<String> pageTitles = new ArrayList<String>();
        // With 95 URLs, pageCount is 2 and totalPageCount is 3, which gives "1-40", "41-80" and
        // then "81-95" from the second loop. With 0 URLs no titles are made.
        int pageCount = detail.getPlayUrlNum() / 40;
        int totalPageCount = (detail.getPlayUrlNum() % 40 != 0) ? (
                pageCount + 1) : pageCount;
        int i;
        int start;
        int end;
        for (i = 0; i < pageCount; i++) {
            start = i * 40;
            end = start + 40;
            if (end > detail.getPlayUrlNum()) {
                end = detail.getPlayUrlNum();
            }

            pageTitles.add(String.format("%d-%d", start + 1, end));
        }

        // Runs at most once: it adds the partial last page, from pageCount times 40 plus 1 up to
        // the URL count.
        for (i = 0; i < totalPageCount - pageCount; i++) {
            start = pageCount * 40;
            end = start + 40;
            if (end > detail.getPlayUrlNum()) {
                end = detail.getPlayUrlNum();
            }

            pageTitles.add(String.format("%d-%d", start + 1, end));
        }

        detail.setPageTitles(pageTitles);

        // The detail and its URLs go to dataDb, and the URLs are inserted in one transaction.
        DaoSessionHolder holder = (DaoSessionHolder) vodDatabase.dataDb;
        holder.session.getVODMovieDetailDao().insert(detail);
        holder.session.getVODMovieUrlDao().insertInTx(urls);
    }

}
