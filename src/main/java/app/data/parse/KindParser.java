/*
 * Parses a category response into VODKind rows and inserts them into dataDb. Each entry's name may
 * hold two labels separated by "/", and the context's locale (Chinese or not) selects which label
 * is stored. Paging fields start unset, to be filled in later through VodDatabase.updateKind.
 * Entries that fail to convert are skipped one by one, and the kind cache is detached after the
 * insert.
 */
package app.data.parse;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.MLog;
import com.models.vod.datas.VODKind;
import com.utils.AppHelper;

import app.data.store.VodDatabase;

import app.db.DaoSessionHolder;

import java.util.ArrayList;

public class KindParser {
    public JsonParser jsonParser= new JsonParser();

    public void parseKinds(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        JsonObject jo = jsonParser.parse(json).getAsJsonObject();
        if (jo == null) {
            return;
        }

        boolean isCN = AppHelper.isChinese(context);
        MLog.d("c", String.format("VODKindParser isCN=%b", isCN));

        JsonObject datao =AppHelper.getJsonObject(jo, "data");
        // A null data object makes kinds null, so total is 0 and nothing is inserted.
        JsonArray kinds = datao == null ? null :AppHelper.getJsonArray(datao, "category");
        ArrayList<VODKind> list = new ArrayList<VODKind>();
        int total = kinds == null ? 0 : kinds.size();

        String[] names;
        int count;

        for (int i = 0; i < total; i++) {
            try {
                // An element that is not a JSON object throws here, and the catch below skips only
                // that element.
                JsonObject jobj = (JsonObject) kinds.get(i);
                VODKind kind = new VODKind();
                // For example, a name of "A/B" splits into two parts, while a name without "/"
                // gives a single part, which is always used.
                names = AppHelper.getString(jobj, "name", "").split("/");

                count = names.length;
                kind.setPid(AppHelper.getInt(jobj, "pid", 0));
                kind.setKid(AppHelper.getInt(jobj, "id", 0));
                kind.setSort(AppHelper.getInt(jobj, "sort", 0));
                // "cn/other" names: first part for Chinese locales, second otherwise
                kind.setName(count > 1 ? (isCN ? names[0] : names[1]) : names[0]);
                // Page indexes start at -1 and the counts at 0 until updateKind stores real
                // values.
                kind.setUiPageIndex(-1);

                kind.setCachePageMod(0);
                kind.setCachePageIndex(-1);

                kind.setCachePageTotalNum(0);
                kind.setUiPageTotalNum(0);
                kind.setTotalMovieNum(0);

                list.add(kind);
                MLog.d("c", kind.toString());
            } catch (Exception e) {
            }
        }

        // Inserts once any elements were listed, even if every one was skipped. Detaching
        // afterwards makes findKind read the new rows from the database.
        if (total > 0) {
            VodDatabase vodDatabase = VodDatabase.getInstance();
            DaoSessionHolder holder = (DaoSessionHolder) vodDatabase.dataDb;
            holder.session.getVODKindDao().insertInTx(list);
            vodDatabase.detachKinds();
        }
    }
}
