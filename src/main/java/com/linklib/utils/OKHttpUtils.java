/*
 * Blocking HTTP calls over one OkHttp client. Every call answers null or false on any failure,
 * and none may run on the main thread.
 */
package com.linklib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpUtils {
    public static OKHttpUtils ins;
    public OkHttpClient client = new OkHttpClient();

    public static synchronized OKHttpUtils getIns() {
        if (ins == null) {
            ins = new OKHttpUtils();
        }
        return ins;
    }

    public String get(String url) {
        return call(url, null);
    }

    public String post(String url, Map<String, String> form) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return call(url, body.build());
    }

    /**
     * GET when body is null, else POST; a URL that is not one answers null too.
     */
    public String call(String url, FormBody body) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (body != null) {
                request.post(body);
            }
            try (Response response = client.newCall(request.build()).execute()) {
                return response.isSuccessful() ? response.body().string() : null;
            }
        } catch (Exception e) {
            MLog.d("OKHttpUtils", url + " " + e);
            return null;
        }
    }

    /**
     * Saves the answer's body to dest; false, and dest left as it was, when the answer is not 200.
     */
    public boolean download(String url, File dest) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            MLog.d("OKHttpUtils", url + " " + e);
            return false;
        }
    }

    public void release() {
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
        ins = null;
    }
}
