/*
 * Builds the catalog's kind list from a JSON category array and inserts it into the catalog
 * database. A synthetic "all" kind with pid 0 and kid -5 always heads the list. Each category
 * becomes a kind with its own pid and id. Bilingual names written as "first/second" are cut down
 * to one side by a language flag.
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
import com.models.vod.datas.VODKind;
import com.utils.AppHelper;

import java.util.ArrayList;

public class VodKindParser {
    public JsonParser jsonParser;

    public VodKindParser(){
        jsonParser = new JsonParser();
    }

    public void parseKinds(Context context, String srcData) {

        if (TextUtils.isEmpty(srcData)) return;

        JsonObject rootJson = jsonParser.parse(srcData).getAsJsonObject();
        if (rootJson == null) return;

        // isCn decides which half of a slash-separated name is kept below.
        boolean isCn = AppHelper.isChinese(context);
        MLog.d("c", String.format("VODKindParser isCN=%b", isCn));

        JsonObject jsData = AppHelper.getJsonObject(rootJson, "data");
        JsonArray jsCategoryArr = jsData == null ? null : AppHelper.getJsonArray(jsData, "category");
        ArrayList<VODKind> kinds = new ArrayList<>();
        VODKind topKind = new VODKind();
        topKind.setPid(0);
        topKind.setKid(-5);
        topKind.setName(context.getString(R.string.all));
        // Paging fields start at -1 for indexes and 0 for counts; updateKind later overwrites them
        // on the stored row with the same kid.
        topKind.setUiPageIndex(-1);
        topKind.setCachePageMod(0);
        topKind.setCachePageIndex(-1);
        topKind.setCachePageTotalNum(0);
        topKind.setUiPageTotalNum(0);
        topKind.setTotalMovieNum(0);
        kinds.add(topKind);

        final int categoryCount = jsCategoryArr == null ? 0 : jsCategoryArr.size();
        StringBuilder srcKinds = new StringBuilder();

        String kindName;
        String[] kindPair;
        JsonObject jsVod;
        VODKind kind;
        String excludeByCn = context.getResources().getString(R.string.xj);
        for (int index = 0; index < categoryCount; index++) {
            try {
                jsVod = (JsonObject) jsCategoryArr.get(index);
                // 添加新的
                kind = new VODKind();
                kindName = AppHelper.getString(jsVod, "name", "");
                // Categories whose name contains the xj string resource are skipped entirely.
                if (kindName.contains(excludeByCn)) {
                    continue;
                }
                kindPair = kindName.split("/");
                int plen = kindPair.length;
                kind.setPid( AppHelper.getInt(jsVod, "pid", -5) );
                kind.setKid( AppHelper.getInt(jsVod, "id", 0) );
                // Example: "A/B" keeps "A" when isCn is true and "B" otherwise. A name with no
                // slash is kept whole, and "A/B/C" still picks only from the first two parts.
                if (plen > 1) {
                    kind.setName(kindPair[isCn ? 0 : 1]);
                } else {
                    kind.setName(kindPair[0]);
                }
                srcKinds.append(kind.getName()).append("\n");
                kind.setUiPageIndex(-1);
                kind.setCachePageMod(0);
                kind.setCachePageIndex(-1);
                kind.setCachePageTotalNum(0);
                kind.setUiPageTotalNum(0);
                kind.setTotalMovieNum(0);
                kinds.add(kind);
                MLog.d("c", kind.toString());
            } catch (Exception ex){ /* 忽略错误的type */ }
        }
        // With no categories nothing is stored, not even the "all" kind. Otherwise the list is
        // inserted in one transaction and the kind cache is detached so later queries see the new
        // rows.
        if (categoryCount > 0) {
            GreenDaoDb daoDb = (GreenDaoDb) VodDatabaseManager.getInstance().vodDb;
            daoDb.session.getVODKindDao().insertInTx(kinds);
            VodDatabaseManager.getInstance().detachAllKinds();
        }
    }

}
