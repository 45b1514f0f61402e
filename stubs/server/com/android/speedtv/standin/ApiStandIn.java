/*
 * Stand-in for the app's account API server, for tests and local runs: a JDK HTTP server on the
 * loopback address with a free port. It answers login, card activation, the status check and the
 * files it offers from the public state below. Accounts it creates start expired, and no request
 * makes an account paid: only test code may, by editing accounts. VodStandIn answers under /vod.
 *   POST {api}/login  id, ps        -> {ok, needPay, id, ps, expire, hint, notice, host}
 *   POST {api}/card   id, card, card_ps -> {ok: false, msg}
 *   GET  {api}/check                -> {banner, seconds, version, info, apk}
 *   GET  /files/<name>              -> the file's bytes, 404 when it is missing
 */
package com.android.speedtv.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ApiStandIn {
    public static ApiStandIn ins;
    public HttpServer server;
    /**
     * Accounts by id; an account is paid while its expiry lies after today.
     */
    public Map<String, Account> accounts = new ConcurrentHashMap<>();
    public String bannerText = "Welcome to Speed TV: new films every week.";
    public long bannerSeconds = 15;
    /**
     * The app's own version code: no update is offered until a newer one is set here.
     */
    public int versionCode = 16166161;
    public String versionInfo = "Version 2.0 is ready: a faster start.";
    /**
     * The APK offered by the check, under /files; a name with no file there answers 404.
     */
    public String apkName = "speedtv-update.apk";
    public String notice = "Service maintenance on Sunday from 02:00 to 04:00.";
    public File filesDir;
    public Random random = new Random();

    public static class Account {
        public String ps;
        public LocalDate expiry;

        public Account(String ps, LocalDate expiry) {
            this.ps = ps;
            this.expiry = expiry;
        }
    }

    public static synchronized ApiStandIn start() {
        if (ins == null) {
            try {
                ins = new ApiStandIn();
                ins.filesDir = Files.createTempDirectory("speedtv-files").toFile();
                Files.writeString(new File(ins.filesDir, ins.apkName).toPath(), "placeholder APK of the stand-in\n");
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/api/login", ins::login);
                server.createContext("/api/card", ins::card);
                server.createContext("/api/check", ins::check);
                server.createContext("/files/", ins::file);
                server.createContext("/vod", new VodStandIn());
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "api-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                ins.server = server;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return ins;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + port();
    }

    public String apiUrl() {
        return host() + "/api";
    }

    public void stop() {
        server.stop(0);
        ins = null;
    }

    /**
     * An unknown or blank id gets a new account that has already expired.
     */
    public void login(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String id = form.getOrDefault("id", "");
        String ps = form.getOrDefault("ps", "");
        Account acc = accounts.get(id);
        if (acc == null) {
            id = String.valueOf(10000000 + random.nextInt(90000000));
            ps = String.valueOf(100000 + random.nextInt(900000));
            acc = new Account(ps, LocalDate.now().minusDays(1));
            accounts.put(id, acc);
        }
        boolean psOk = acc.ps.equals(ps);
        boolean paid = psOk && acc.expiry.isAfter(LocalDate.now());
        JsonObject out = new JsonObject();
        out.addProperty("ok", paid);
        out.addProperty("needPay", psOk && !paid);
        out.addProperty("id", id);
        out.addProperty("ps", ps);
        out.addProperty("expire", psOk ? acc.expiry.toString() : "");
        out.addProperty("hint", !psOk ? "Wrong password for user " + id + "."
                : paid ? "" : "The subscription of user " + id + " expired on " + acc.expiry + ". Please pay with a card.");
        out.addProperty("notice", paid ? notice : "");
        out.addProperty("host", paid ? host() : "");
        send(ex, 200, out.toString());
    }

    /**
     * Billing stand-in: every card is refused.
     */
    public void card(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String card = form.getOrDefault("card", "");
        JsonObject out = new JsonObject();
        out.addProperty("ok", false);
        out.addProperty("msg", card.isEmpty() || form.getOrDefault("card_ps", "").isEmpty()
                ? "Card number and password are required."
                : "Card " + card + " was refused: no payment is taken here.");
        send(ex, 200, out.toString());
    }

    public void check(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("banner", bannerText);
        out.addProperty("seconds", bannerSeconds);
        out.addProperty("version", versionCode);
        out.addProperty("info", versionInfo);
        out.addProperty("apk", host() + "/files/" + apkName);
        send(ex, 200, out.toString());
    }

    public void file(HttpExchange ex) throws IOException {
        File f = new File(filesDir, new File(ex.getRequestURI().getPath()).getName());
        if (!f.isFile()) {
            send(ex, 404, "");
            return;
        }
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    public static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
