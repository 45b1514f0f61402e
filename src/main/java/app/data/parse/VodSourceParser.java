/*
 * Turns a JSON response that lists areas and languages into VODKind filter entries and stores them
 * in dataDb. Areas are saved under pid -4 and kid -2, and languages under pid -4 and kid -3, so
 * each group can be read back with queryKindsByPidAndKid. Parsing stops quietly on empty text, on
 * a root that is not a JSON object, or when the call on "data" yields null. Along the way every
 * name is checked against the othDb SrcName2Oth rows through one reusable query, and names with no
 * row are gathered into a newline-separated text.
 */
package app.data.parse;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.models.vod.datas.SrcName2Oth;
import com.models.vod.datas.VODKind;
import com.utils.AppHelper;

import app.data.store.VodDatabase;

import app.db.DaoSessionHolder;

import org.greenrobot.greendao.query.Query;

import java.util.ArrayList;

public class VodSourceParser {
    public void parseSources(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        JsonParser jp = new JsonParser();
        JsonElement e = jp.parse(json);

        JsonObject jo = null;
        // A root such as a JSON array leaves jo null, and the method returns.
        if (e != null && e.isJsonObject()) {
            jo = e.getAsJsonObject();
        }

        if (jo == null)
            return;

        JsonObject datao = AppHelper.getJsonObject(jo, "data");
        if (datao == null) {
            return;
        }

        ArrayList<VODKind> areaInfos = new ArrayList<VODKind>();
        ArrayList<VODKind> langInfos = new ArrayList<VODKind>();

        JsonArray areaJsonArray = AppHelper.getJsonArray(datao, "area");
        int areaSize = areaJsonArray == null ? 0 : areaJsonArray.size();

        String country;
        VODKind vk;

        VodDatabase vodDatabase = VodDatabase.getInstance();
        int i;
        // Built once with a placeholder value; parameter 0 is rebound for each area and language
        // name, which avoids rebuilding the query inside the loops.
        Query<SrcName2Oth> qb = vodDatabase.querySrcName("");
        StringBuilder srcSb = new StringBuilder();


        for (i = 0; i < areaSize; i++) {
            country = areaJsonArray.get(i).getAsString();
            // Empty entries are skipped, so they create no kind and are not looked up.
            if (!TextUtils.isEmpty(country)) {
                vk = new VODKind();
                vk.setPid(-4);
                vk.setKid(-2);
                vk.setName(country);

                qb.setParameter(0, country);
                // A null result means no SrcName2Oth row carries this name.
                if (qb.unique() == null) {
                    srcSb.append(country);
                    srcSb.append("\n");
                }

                areaInfos.add(vk);
            }
        }

        JsonArray langJsonArray = AppHelper.getJsonArray(datao, "language");
        int infoSize = langJsonArray == null ? 0 : langJsonArray.size();
        String lang;

        for (i = 0; i < infoSize; i++) {
            lang = langJsonArray.get(i).getAsString();
            if (!TextUtils.isEmpty(lang)) {
                vk = new VODKind();
                vk.setPid(-4);
                vk.setKid(-3);
                vk.setName(lang);

                // The same prepared query serves languages; only the bound name changes.
                qb.setParameter(0, lang);
                if (qb.unique() == null) {
                    srcSb.append(lang);
                    srcSb.append("\n");
                }

                langInfos.add(vk);
            }
        }

        DaoSessionHolder holder = (DaoSessionHolder) vodDatabase.dataDb;
        // Each list is inserted in its own transaction, areas first.
        holder.session.getVODKindDao().insertInTx(areaInfos);
        holder.session.getVODKindDao().insertInTx(langInfos);
    }
}
