/*
 * Turns the area and language lists of a JSON response into VODKind rows and inserts them into the
 * catalog database. Both lists sit under "data". Each non-empty string becomes a kind with pid -4,
 * and kid -2 for a region or -3 for a language. Names for which the SrcName2Oth query gives no
 * result are gathered into a text buffer along the way.
 */
package app.parse.vod;

import android.content.Context;
import android.text.TextUtils;

import app.cache.db.GreenDaoDb;
import app.cache.db.VodDatabaseManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.models.vod.datas.SrcName2Oth;
import com.models.vod.datas.VODKind;
import com.utils.AppHelper;

import org.greenrobot.greendao.query.Query;

import java.util.ArrayList;

public class VodAreaParser {

    public void parseRegions(Context context, String srcData) {

        // Empty input, a non-object root or no "data" object all return without writing anything.
        if (TextUtils.isEmpty(srcData)) return;

        JsonElement jsonElement = new JsonParser().parse(srcData);
        JsonObject rootJson = jsonElement != null && jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : null;
        if (rootJson == null) return;

        JsonObject jsData = AppHelper.getJsonObject(rootJson, "data");
        if (jsData == null) return;

        ArrayList<VODKind> regions = new ArrayList<>();
        ArrayList<VODKind> languages = new ArrayList<>();

        // 区域
        JsonArray regionArray = AppHelper.getJsonArray(jsData, "area");
        final int regionCount = regionArray == null ? 0 : regionArray.size();
        String regionName;
        VODKind region;
        VodDatabaseManager vodDb = VodDatabaseManager.getInstance();
        // Built once with an empty name and reused for every region and language name below.
        Query<SrcName2Oth> userQuery =  vodDb.querySrcNames("");
        StringBuilder debug = new StringBuilder();
        for (int index=0; index < regionCount; index++) {
            regionName = regionArray.get(index).getAsString();
            if (TextUtils.isEmpty(regionName)) {
                continue;
            }
            region = new VODKind();
            region.setPid(-4);
            // All regions share kid -2 and are told apart only by name.
            region.setKid(-2);
            region.setName(regionName);
            userQuery.setParameter(0, regionName);
            if (userQuery.unique()==null) {
                debug.append(regionName).append("\n");
            }
            regions.add(region);
        }

        // 语言
        JsonArray langArray = AppHelper.getJsonArray(jsData, "language");
        final int langCount = langArray == null ? 0 : langArray.size();
        String langName;
        VODKind language;
        for (int index=0; index < langCount; index++){
            langName = langArray.get(index).getAsString();
            if (TextUtils.isEmpty(langName)) {
                continue;
            }
            language = new VODKind();
            language.setPid(-4);
            // All languages share kid -3, so pid -4 plus this kid separates them from regions.
            language.setKid(-3);
            language.setName(langName);
            userQuery.setParameter(0, langName);
            if (userQuery.unique()==null) {
                debug.append(langName).append("\n");
            }
            languages.add(language);
        }
        GreenDaoDb daoDb = (GreenDaoDb) vodDb.vodDb;
        // Each list is inserted in its own transaction, regions first.
        daoDb.session.getVODKindDao().insertInTx(regions);
        daoDb.session.getVODKindDao().insertInTx(languages);
    }

}
