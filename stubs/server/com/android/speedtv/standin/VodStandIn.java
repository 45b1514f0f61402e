/*
 * Stands in for the VOD data server (ApiStandIn serves it on context "/vod"). It reads a small
 * catalog from vod_catalog.json on the class path and answers, in the JSON shapes the app.parse.vod
 * and app.data.parse parsers read:
 *   /vod/kinds                         data.category[] {id, pid, sort, name "中文/English"}
 *   /vod/areas                         data.area[], data.language[]
 *   /vod/movies?kid=K&page=P&size=S    data.list[] {id, title, img}, data.totalCount (P from 1;
 *                                      a kid no category has, like the "all" kind -5, lists all)
 *   /vod/detail?id=M                   data.detail {title, ..., long, url}
 * The n-th category makes "count" movies with ids n*100+1.., the images alternately relative and
 * absolute. The first movie of the "series" kind has that many episodes: its detail carries "url"
 * as a list of strings and "vurl" as a list of {url}; every other movie has one "url" string.
 */
package com.android.speedtv.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VodStandIn implements HttpHandler {
    public JsonObject catalog;
    public JsonArray movies = new JsonArray();

    public VodStandIn() {
        catalog = JsonParser.parseReader(new InputStreamReader(
                VodStandIn.class.getResourceAsStream("/vod_catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject series = catalog.getAsJsonObject("series");
        JsonArray kinds = catalog.getAsJsonArray("category");
        for (int k = 0; k < kinds.size(); k++) {
            JsonObject e = kinds.get(k).getAsJsonObject();
            int kid = e.get("id").getAsInt();
            for (int i = 1; i <= e.get("count").getAsInt(); i++) {
                JsonObject m = new JsonObject();
                m.addProperty("id", (k + 1) * 100 + i);
                m.addProperty("kid", kid);
                m.addProperty("title", e.get("name").getAsString().split("/")[1] + " " + i);
                m.addProperty("img", (i % 2 == 0 ? "http://localhost" : "") + "/img/" + m.get("id") + ".jpg");
                m.addProperty("episodes", kid == series.get("kid").getAsInt() && i == 1 ? series.get("episodes").getAsInt() : 1);
                movies.add(m);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getQuery();
        for (String kv : query == null ? new String[0] : query.split("&"))
            q.put(kv.split("=")[0], kv.split("=")[1]);
        JsonObject data = new JsonObject();
        switch (ex.getRequestURI().getPath()) {
            case "/vod/kinds":
                data.add("category", catalog.get("category"));
                break;
            case "/vod/areas":
                data.add("area", catalog.get("area"));
                data.add("language", catalog.get("language"));
                break;
            case "/vod/movies":
                list(data, Integer.parseInt(q.get("kid")), Integer.parseInt(q.get("page")), Integer.parseInt(q.get("size")));
                break;
            case "/vod/detail":
                data.add("detail", detail(Integer.parseInt(q.get("id"))));
                break;
            default:
                ex.sendResponseHeaders(404, -1);
                return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public void list(JsonObject data, int kid, int page, int size) {
        boolean known = false;
        for (JsonElement e : catalog.getAsJsonArray("category"))
            known |= e.getAsJsonObject().get("id").getAsInt() == kid;
        JsonArray all = new JsonArray();
        for (JsonElement m : movies)
            if (!known || m.getAsJsonObject().get("kid").getAsInt() == kid) all.add(m);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++)
            list.add(all.get(i));
        data.add("list", list);
        data.addProperty("totalCount", all.size());
    }

    public JsonObject detail(int id) {
        JsonObject m = null;
        for (JsonElement e : movies)
            if (e.getAsJsonObject().get("id").getAsInt() == id) m = e.getAsJsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("title", m.get("title").getAsString());
        d.addProperty("language", "English");
        d.addProperty("area", "USA");
        d.addProperty("year", "2020");
        d.addProperty("director", "A. Director");
        d.addProperty("actor", "A. Actor, B. Actor");
        d.addProperty("content", "The story of " + m.get("title").getAsString() + ".");
        d.addProperty("img", m.get("img").getAsString());
        d.addProperty("long", 90);
        int episodes = m.get("episodes").getAsInt();
        if (episodes == 1) {
            d.addProperty("url", "http://localhost/play/" + id + ".m3u8");
        } else {
            JsonArray urls = new JsonArray();
            JsonArray vurls = new JsonArray();
            for (int i = 1; i <= episodes; i++) {
                urls.add("http://localhost/play/" + id + "/" + i + ".m3u8");
                JsonObject v = new JsonObject();
                v.addProperty("url", "http://localhost/play/" + id + "/" + i + ".m3u8");
                vurls.add(v);
            }
            d.add("url", urls);
            d.add("vurl", vurls);
        }
        return d;
    }
}
