/*
 * The account session shared by the whole app (one instance, getIns). LoginTask logs in against
 * the API, CheckTask asks for the banner and a newer version, activateCard sends a payment card;
 * every answer reaches the listeners. Network work runs on the two executors, never on the main
 * thread. The system property speedtv.api.url, when set, replaces the API URL given to init.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.speedtv.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.data.UsrInfo;
import com.linklib.interfaces.OnActListener;
import com.linklib.interfaces.OnSpeedListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.utils.AppMain;

import app.net.speed.SpeedTask;
import app.net.speed.SpeedTester;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NetworkStatus {
    public static NetworkStatus ins;
    public SpeedTester speedTester = new SpeedTester();
    public List<OnSpeedListener> speedListeners = new ArrayList<>();
    public Map<String, Future<SpeedTask>> taskFutures = new HashMap<>();
    public Map<String, SpeedTask> speedTasks = new HashMap<>();
    /**
     * Runs the login and check tasks, one after the other.
     */
    public ExecutorService workExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs card activations and the update download.
     */
    public ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
    public UsrInfo usrInfo;
    public HostUtil hostUtil;
    public AppAdapter appAdapter;
    public WeakReference<Activity> actRef;
    public WeakReference<Handler> handlerRef;
    public WeakReference<Runnable> taskRef;
    public WeakReference<Context> ctxRef;
    public List<OnActListener> actListeners = new CopyOnWriteArrayList<>();
    public Future checkFuture;
    public String apiUrl;
    public int verCode;
    /**
     * Set once a login answer has arrived, whatever it said.
     */
    public volatile boolean ready;

    public static synchronized NetworkStatus getIns() {
        if (ins == null) {
            ins = new NetworkStatus();
        }
        return ins;
    }

    /**
     * Of the arguments this session uses the context, the API URL and the app's version code.
     */
    public void init(Context ctx, String apiUrl, String comId, String key, String conf,
                     String fileProviderAuthority, String kind, boolean flag, int verCode) {
        ctxRef = new WeakReference<>(ctx);
        this.apiUrl = System.getProperty("speedtv.api.url", apiUrl);
        this.verCode = verCode;
        usrInfo = UsrInfo.Ins();
        hostUtil = HostUtil.Ins();
        appAdapter = AppAdapter.getInstance();
    }

    public void execute(Runnable task) {
        workExecutor.execute(task);
    }

    /**
     * Logs in again unless already logged in; force logs in whatever the state.
     */
    public void login(Activity act, boolean force) {
        if (force || !isLoggedIn()) {
            execute(new LoginTask(this, act, handlerRef == null ? null : handlerRef.get()));
        }
    }

    public void activateCard(Activity act, String card, String ps) {
        actRef = new WeakReference<>(act);
        taskExecutor.execute(() -> {
            Map<String, String> form = new HashMap<>();
            form.put("id", UsrInfo.Ins().getUsrID());
            form.put("card", card);
            form.put("card_ps", ps);
            JsonObject answer = ask("/card", form);
            boolean ok = answer != null && answer.get("ok").getAsBoolean();
            String msg = answer == null ? AppMain.res().getString(R.string.net_err)
                    : answer.get("msg").getAsString();
            for (OnActListener l : actListeners) {
                l.onPay(ok, msg);
            }
        });
    }

    /**
     * POSTs the form to the API path (GET when form is null); the answer's JSON, or null.
     */
    public JsonObject ask(String path, Map<String, String> form) {
        String url = apiUrl + path;
        String body = form == null ? OKHttpUtils.getIns().get(url) : OKHttpUtils.getIns().post(url, form);
        return body == null ? null : JsonParser.parseString(body).getAsJsonObject();
    }

    public boolean isLoggedIn() {
        return UsrInfo.Ins().isInfoOK();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isConnected() {
        return Utils.isNetAvailable(AppMain.ctx());
    }

    public void addActListener(OnActListener l) {
        if (!actListeners.contains(l)) {
            actListeners.add(l);
        }
    }

    public void delActListener(OnActListener l) {
        actListeners.remove(l);
    }

    /**
     * Cancels the pending update download; now also interrupts it when it is running.
     */
    public void stop(boolean now) {
        if (checkFuture != null) {
            checkFuture.cancel(now);
        }
    }

    /**
     * Forgets the login state, as before the first answer.
     */
    public void reset() {
        ready = false;
        UsrInfo.Ins().setInfoOK(false);
    }

    /**
     * Logs in with the stored id and password and keeps the answer in UsrInfo and HostUtil. The
     * answer's notice goes to the handler as message 38; the listeners get onAct(ok, hint).
     */
    public static class LoginTask implements Runnable {
        public NetworkStatus status;
        public Handler handler;

        public LoginTask(NetworkStatus status, Activity act, Handler handler) {
            this.status = status;
            this.handler = handler;
            status.actRef = new WeakReference<>(act);
            status.handlerRef = new WeakReference<>(handler);
            status.taskRef = new WeakReference<>(this);
        }

        @Override
        public void run() {
            UsrInfo info = UsrInfo.Ins();
            Map<String, String> form = new HashMap<>();
            form.put("id", info.getUsrID());
            form.put("ps", info.getUsrPS());
            JsonObject answer = status.ask("/login", form);
            boolean ok = false;
            String hint = AppMain.res().getString(R.string.net_err);
            if (answer != null) {
                ok = answer.get("ok").getAsBoolean();
                hint = answer.get("hint").getAsString();
                info.setUsrID(answer.get("id").getAsString());
                info.setUsrPS(answer.get("ps").getAsString());
                info.setExpire(answer.get("expire").getAsString());
                info.setNeedPay(answer.get("needPay").getAsBoolean());
                HostUtil.Ins().setCurDataHost(answer.get("host").getAsString());
                String notice = answer.get("notice").getAsString();
                if (!TextUtils.isEmpty(notice)) {
                    Utils.sendMsg(handler, notice, 38);
                }
            }
            info.setInfoOK(ok);
            status.ready = true;
            for (OnActListener l : status.actListeners) {
                l.onAct(ok, hint);
            }
        }
    }

    /**
     * Asks for the banner (onInfo) and the newest version; a version above the app's is
     * downloaded to the cache folder and then offered through onUpdate.
     */
    public static class CheckTask implements Runnable {
        public NetworkStatus status;

        public CheckTask(NetworkStatus status, Activity act) {
            this.status = status;
            status.actRef = new WeakReference<>(act);
        }

        @Override
        public void run() {
            NetworkStatus status = this.status;
            JsonObject answer = status.ask("/check", null);
            if (answer == null) {
                return;
            }
            for (OnActListener l : status.actListeners) {
                l.onInfo(answer.get("banner").getAsString(), answer.get("seconds").getAsLong());
            }
            if (answer.get("version").getAsInt() > status.verCode) {
                String url = answer.get("apk").getAsString();
                String info = answer.get("info").getAsString();
                File apk = new File(AppMain.ctx().getCacheDir(), "update.apk");
                status.checkFuture = status.taskExecutor.submit(() -> {
                    if (OKHttpUtils.getIns().download(url, apk)) {
                        for (OnActListener l : status.actListeners) {
                            l.onUpdate(apk, info);
                        }
                    }
                });
            }
        }
    }
}
