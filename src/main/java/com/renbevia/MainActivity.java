/*
 * Builds the launcher home screen for a TV app and connects it to the shared NetworkStatus
 * instance for login, payment, update and banner events. onCreate loads the native libraries,
 * starts the NetworkStatus session, wires focus and click listeners onto the section tiles and
 * starts the login task. Callbacks from NetworkStatus, the connectivity and clock broadcasts and
 * dialog buttons are all turned into numbered messages for MainHandler, which does the UI work on
 * the thread that created it. Each helper holds a public back-reference to the activity, and
 * shutdownApp nulls these references, so late callbacks find null and return early. shutdownApp
 * then tears down the NetworkStatus singleton and exits the process.
 */
package com.renbevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.speedtv.R;
import com.coorchice.library.SuperTextView;
import com.linklib.data.UsrInfo;
import com.linklib.interfaces.OnActListener;
import com.linklib.interfaces.OnSpeedListener;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.renbevia.crlive.CRLiveAct;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;
import com.views.MGlideModule;
import com.views.MarqueeView;

import app.anim.ScaleAnimUtils;
import app.core.NetworkStatus;
import app.dialog.CardDialog;
import app.dialog.ChangePasswordDialog;
import app.dialog.DownloadUpdateDialog;
import app.net.speed.SpeedTask;
import app.net.speed.SpeedTester;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Home activity: section tiles, clock, a user-info line, a scrolling banner and a notice marquee,
 * plus the login, payment and account dialogs driven by MainHandler.
 */
public class MainActivity extends BaseActivity {

    /**
     * Log tag used by MainActListener when it logs each onAct callback.
     */
    public static final String TAG = "WinTV31/Main";
    public MainHandler mHandler;
    public NetChangeReceiver netReceiver;
    public NetworkStatus exActer;
    public MainActListener mOnActListener;
    public SimpleDateFormat dateFormat;
    public boolean actIsTaskRoot;
    public FrameLayout liveRootV;
    public FrameLayout crliveRootV;
    public ScaleAnimUtils scaleAnimUtils;
    public FocusScaleListener mOnFocusChangeListener;
    public NavClickListener mOnClickListener;
    public SuperTextView timeDateV;
    public MarqueeView scrollV;
    public FrameLayout mainScrollRootV;
    /**
     * Holds the single login progress dialog, so message 8 can dismiss an old one before it shows
     * a new one.
     */
    public ProgressDialog loginDialog;
    public TextView mainUsrInfoV;
    /**
     * The current account or payment prompt; showActDialog replaces it and its dismiss listener
     * sets it back to null.
     */
    public Dialog actDialog;
    public FrameLayout crvodRootV;
    public MarqueeView noticeV;
    public FrameLayout vodRootV;
    /**
     * Dismissed and cleared by MainHandler when a card payment succeeds; this class never assigns
     * it.
     */
    public AlertDialog payDialog;
    public FrameLayout playbackRootV;
    /**
     * keyStr, confStr and comIdStr are passed unchanged to NetworkStatus.init in onCreate.
     */
    public String keyStr = "YOUR_KEY";
    public String confStr = "conf";
    public String comIdStr = "YOUR_COM_ID";
    static {
        // Must load before any of the native methods below are called; the static block runs when
        // the class is first loaded, ahead of onCreate.
        System.loadLibrary("cherry");
    }

    /**
     * Native entry point from the library loaded above, called once in onCreate right after the
     * layout is set.
     */
    private native void init();
    private native void releaseApp();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded once; shutdownApp does nothing unless this instance started its task, nor
        // detachListeners for a duplicate that finishes below.
        actIsTaskRoot = isTaskRoot();
        // A launcher MAIN intent that reaches a non-root instance means the task already holds
        // this screen, so this copy finishes at once instead of stacking a second home screen and
        // a second session.
        if (!actIsTaskRoot) {
            Intent intent = getIntent();
            if (intent != null) {
                String act = intent.getAction();
                if (intent.hasCategory("android.intent.category.LAUNCHER")
                        && Intent.ACTION_MAIN.equals(act)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_main);
        init();

        /*load ffmpegSo*/
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Paired with native_profileEnd in shutdownApp just before the process exits.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        DisplayMetrics dims = new DisplayMetrics();
        this.getWindowManager()
                .getDefaultDisplay().getMetrics(dims);
        String devMsg = String.format(
                "dev %dx%d-%f", dims.widthPixels, dims.heightPixels, dims.density);

        // The clock shows two lines: the date, then the time and the full weekday name separated
        // by spaces.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd\nHH:mm     EEEE");
        // A Handler built here on the main thread binds to the main looper, so every message
        // posted to it runs its UI work there.
        mHandler = new MainHandler(this);
        // Message 8 with arg1 1 shows the non-cancelable login progress dialog before the login
        // task starts; message 3 later sends arg1 0 to close it.
        Utils.sendMsgArg1(mHandler, 1, 8);
        scaleAnimUtils = new ScaleAnimUtils();

        // NetworkStatus is a process-wide singleton; shutdownApp clears NetworkStatus.ins so a
        // later getIns builds a fresh one.
        exActer = NetworkStatus.getIns();
        exActer.init(
                AppMain.ctx(),
                "http://api.service.example/api/YOUR_APP_ID",
                comIdStr, keyStr, confStr,
                "com.android.speedtv.fileprovider", "live", true, 16166161);
        // The listener is kept in a field so detachListeners can remove it and shutdownApp can
        // clear its back-reference.
        exActer.addActListener(mOnActListener = new MainActListener(this));
        timeDateV = findViewById(R.id.main_net_time_v);
        mainScrollRootV = findViewById(R.id.main_scroll_root_v);
        scrollV = findViewById(R.id.main_scroll_text_v);
        noticeV = findViewById(R.id.main_notice);

        liveRootV = findViewById(R.id.main_live_root_v);
        crliveRootV = findViewById(R.id.main_crlive_root_v);

        crvodRootV = findViewById(R.id.main_crvod_root_v);
        mainUsrInfoV = findViewById(R.id.main_usr_info_v);
        vodRootV = findViewById(R.id.main_vod_root_v);
        playbackRootV = findViewById(R.id.main_playback_root_v);

        // 清除用户信息控件所有上层容器的背景
        View targetV = (View)mainUsrInfoV.getParent();
        View newTargetV;
        // Climbs one level per pass and stops at the first view whose parent is null, the top of
        // the hierarchy attached so far.
        for (;;) {
            newTargetV = (View)targetV.getParent();
            if (newTargetV == null) {
                break;
            }
            newTargetV.setBackgroundResource(0);
            targetV = newTargetV;
        }

        scrollV.setTextColor(Color.WHITE);
        Resources res = getResources();
        scrollV.setTextSize(res.getDimension(R.dimen.main_scroll_text_size));
        // Same marquee speed that message 38 later gives the notice view.
        scrollV.setTextSpeed(0.9f);
        mOnFocusChangeListener = new FocusScaleListener(this);
        mOnClickListener = new NavClickListener(this);
        // Every tile shares the same two listeners; NavClickListener tells the tiles apart by view
        // id.
        liveRootV.setOnFocusChangeListener(mOnFocusChangeListener);
        liveRootV.setOnClickListener(mOnClickListener);
        crliveRootV.setOnFocusChangeListener(mOnFocusChangeListener);
        crliveRootV.setOnClickListener(mOnClickListener);
        crvodRootV.setOnClickListener(mOnClickListener);
        crvodRootV.setOnFocusChangeListener(mOnFocusChangeListener);
        vodRootV.setOnFocusChangeListener(mOnFocusChangeListener);
        vodRootV.setOnClickListener(mOnClickListener);
        playbackRootV.setOnFocusChangeListener(mOnFocusChangeListener);
        playbackRootV.setOnClickListener(mOnClickListener);

        // Login runs as a task on exActer, given this activity and mHandler; the progress dialog
        // shown above stays open until message 3 arrives.
        exActer.execute(new NetworkStatus.LoginTask(exActer, this, mHandler));
        // MGlideModule keeps static references, so it gets the application context rather than the
        // activity; shutdownApp clears all of these static fields again.
        MGlideModule.exActer = exActer;
        Context context = getApplicationContext();
        MGlideModule.appContext = context;
        NetworkStatus glideExActer = MGlideModule.exActer;
        if (glideExActer != null) {
            glideExActer.addActListener(new MGlideModule.ActListener());
        }
    }

    // 隐藏状态栏和导航栏
    private void hideSystemBars() {
        // For API 19 and up the flags hide both bars, with sticky immersive mode; below 19, the
        // same flags without sticky immersive mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume because the system can clear these UI flags while another
        // screen or dialog is in front.
        hideSystemBars();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Undone by the matching pause on the Glide side; this activity only clears the paused
        // state.
        MGlideModule.setPaused(false);
        // Listener and receiver are added again on each start, to pair with detachListeners
        // removing them.
        exActer.addActListener(mOnActListener);
        // Sets the clock at once; the TIME_TICK broadcast only arrives on minute boundaries.
        timeDateV.setText(dateFormat.format(new Date()));
        // One receiver object is reused across start cycles; shutdownApp sets it back to null.
        if (netReceiver == null) {
            netReceiver = new NetChangeReceiver(this);
        }
        // Connectivity changes drive the network indicator and a login retry; the three time
        // actions refresh the clock text.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        this.registerReceiver(netReceiver, filter);
        // A status check is queued on each start, after the listener is back in place.
        exActer.execute(new NetworkStatus.CheckTask(exActer, this));
    }

    @Override
    public void shutdownApp() {
        // Only the root instance owns the session; a duplicate launched over the task must not
        // tear it down.
        if (!actIsTaskRoot) {
            return;
        }

        // Teardown order: stop speed testing and cancel its futures and tasks, shut both
        // executors, stop and reset the session, release user info and host data, drop held
        // references and listeners, then clear the singleton itself.
        NetworkStatus exActer = this.exActer;
        if (exActer != null) {
            SpeedTester speedTester = exActer.speedTester;
            if (speedTester != null) {
                speedTester.listeners.clear();
                speedTester.callback = null;
                exActer.speedTester = null;
            }
            List<OnSpeedListener> speedListeners = exActer.speedListeners;
            if (speedListeners != null) {
                speedListeners.clear();
                exActer.speedListeners = null;
            }
            Map<String, Future<SpeedTask>> taskFutures = exActer.taskFutures;
            if (taskFutures != null) {
                // Each pending Future gets cancel(true), so tasks that are running are
                // interrupted, not only those still queued.
                for (String key : taskFutures.keySet()) {
                    Future<SpeedTask> future = exActer.taskFutures.get(key);
                    if (future != null) {
                        future.cancel(true);
                    }
                }
                exActer.taskFutures.clear();
                exActer.taskFutures = null;
            }
            Map<String, SpeedTask> speedTasks = exActer.speedTasks;
            if (speedTasks != null) {
                for (String key : speedTasks.keySet()) {
                    SpeedTask task = exActer.speedTasks.get(key);
                    if (task != null) {
                        task.stop();
                    }
                }
                exActer.speedTasks.clear();
                exActer.speedTasks = null;
            }
            List<OnSpeedListener> speedListeners2 = exActer.speedListeners;
            if (speedListeners2 != null) {
                speedListeners2.clear();
                exActer.speedListeners = null;
            }
            ExecutorService workExecutor = exActer.workExecutor;
            if (workExecutor != null) {
                // shutdownNow interrupts running work and drops queued work, so no task outlives
                // the session it belongs to.
                workExecutor.shutdownNow();
                exActer.workExecutor = null;
            }
            ExecutorService taskExecutor = exActer.taskExecutor;
            if (taskExecutor != null) {
                taskExecutor.shutdownNow();
                exActer.taskExecutor = null;
            }
            exActer.stop(true);
            exActer.reset();
            UsrInfo usrInfo = exActer.usrInfo;
            if (usrInfo != null) {
                usrInfo.release();
                exActer.usrInfo = null;
            }
            HostUtil hostUtil = exActer.hostUtil;
            if (hostUtil != null) {
                hostUtil.release();
                exActer.hostUtil = null;
            }
            // Dropping these references leaves no path from the singleton back to this activity,
            // its handler or its context.
            exActer.actRef = null;
            exActer.handlerRef = null;
            exActer.taskRef = null;
            exActer.ctxRef = null;
            List<OnActListener> actListeners = exActer.actListeners;
            if (actListeners != null) {
                actListeners.clear();
                exActer.actListeners = null;
            }
            AppAdapter appAdapter = exActer.appAdapter;
            if (appAdapter != null) {
                appAdapter.release();
                exActer.appAdapter = null;
            }
            // OkHttp is released after the session stops, so no request started by the session is
            // still running on it.
            OKHttpUtils.getIns().release();
            Future checkFuture = exActer.checkFuture;
            if (checkFuture != null) {
                checkFuture.cancel(true);
                exActer.checkFuture = null;
            }
            // Clearing the static instance makes the next NetworkStatus.getIns() create a new
            // session.
            NetworkStatus.ins = null;
            this.exActer = null;
        }
        // Nulled back-references make any callback still in flight return at its null check
        // instead of touching this activity.
        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }
        if (netReceiver != null) {
            netReceiver.activity = null;
            netReceiver = null;
        }
        MGlideModule.exActer = null;
        MGlideModule.appContext = null;
        MGlideModule.actListener = null;
        MGlideModule.requestManager = null;
        // Ends the profiling started in onCreate, then System.exit(0) kills the process.
        IjkMediaPlayer.native_profileEnd();
        System.exit(0);
    }

    @Override
    public void detachListeners() {
        // Duplicate instances that returned early in onCreate skip this: they added no listener and
        // registered no receiver. Any other instance registered both in onStart.
        if (!actIsTaskRoot && exActer == null) {
            return;
        }

        if (exActer != null) {
            exActer.delActListener(mOnActListener);
        }
        if (netReceiver != null) {
            // Pairs with registerReceiver in onStart.
            this.unregisterReceiver(netReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the code NavClickListener uses for every section screen it opens.
        if (requestCode == 0) {
            // When a section screen returns while the user is still not logged in, its INFO_KEY
            // text is shown in the account or payment prompt; a null result intent shows nothing.
            if (!NetworkStatus.getIns().isLoggedIn() && data != null) {
                String hint = data.getStringExtra("INFO_KEY");
                showActDialog(hint);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // leave() and quit() run before the default back handling finishes the activity.
        leave();
        quit();
        super.onBackPressed();
    }

    /**
     * Animates the focused tile up to the focus scale and the tile losing focus back to normal,
     * using one shared ScaleAnimUtils animator.
     */
    public static class FocusScaleListener implements View.OnFocusChangeListener {
        public MainActivity activity;

        public FocusScaleListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            MainActivity activity = this.activity;
            if (activity == null) {
                return;
            }
            ScaleAnimUtils anim = activity.scaleAnimUtils;
            // hasFocus picks the focus scale pair, otherwise the normal pair, so focus moving from
            // tile A to B animates A down and B up.
            float scaleX = hasFocus ? anim.focusScaleX : anim.normalScaleX;
            float scaleY = hasFocus ? anim.focusScaleY : anim.normalScaleY;
            // The shared animator is ended first, so the tile that lost focus jumps to its final
            // scale before the animator is pointed at the next tile.
            if (anim.animator.isRunning()) {
                anim.animator.end();
            }
            float pivotX = anim.pivotX;
            // A negative pivot means none is set, so the view keeps its current pivot, by default
            // its center.
            if (pivotX >= 0.0f) {
                v.setPivotX(pivotX);
            }
            float pivotY = anim.pivotY;
            if (pivotY >= 0.0f) {
                v.setPivotY(pivotY);
            }
            anim.scaleXHolder.setFloatValues(scaleX);
            anim.scaleYHolder.setFloatValues(scaleY);
            anim.animator.setTarget(v);
            anim.animator.setValues(anim.scaleXHolder, anim.scaleYHolder);
            anim.animator.start();
            // A focused tile is moved to the front of its parent, so its larger scaled size draws
            // over its neighbours.
            if (hasFocus) {
                v.bringToFront();
            }
        }
    }

    /**
     * Opens the screen for the clicked tile, using request code 0 so the result reaches
     * onActivityResult.
     */
    public static class NavClickListener implements View.OnClickListener {
        public MainActivity activity;

        public NavClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            MainActivity act = this.activity;
            if (act == null) {
                return;
            }
            Intent intent = null;
            int id = v.getId();
            // An unknown view id leaves intent null, and the click does nothing.
            switch (id) {
                case R.id.main_live_root_v:
                    intent = new Intent(act, LiveAct.class);
                    break;
                case R.id.main_crlive_root_v:
                    intent = new Intent(act, CRLiveAct.class);
                    break;
                case R.id.main_crvod_root_v:
                    intent = new Intent(act, com.models.crvod.newvod.MainActivity.class);
                    break;
                case R.id.main_vod_root_v:
                    intent = new Intent(act, com.models.vod.newvod.MainActivity.class);
                    break;
                case R.id.main_playback_root_v:
                    intent = new Intent(act, PlaybackAct.class);
                    break;
                default:
                    break;
            }
            if (intent != null) {
                act.startActivityForResult(intent, 0);
                // leave() runs only when a screen was actually started.
                act.leave();
            }
        }
    }
    /**
     * Receives the connectivity and time broadcasts registered in onStart.
     */
    public static class NetChangeReceiver extends BroadcastReceiver {
        public MainActivity activity;

        public NetChangeReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity act = this.activity;
            if (act == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = Utils.isNetAvailableWithInfo(context);
                SuperTextView v = act.timeDateV;
                // Both m and n are cleared on every connectivity change, then at most one is set
                // again below.
                v.m = false;
                v.postInvalidate();
                v.n = false;
                v.postInvalidate();
                // A null NetworkInfo from Utils.isNetAvailableWithInfo leaves both cleared and
                // skips the login.
                if (info != null) {
                    // A network coming back triggers a fresh, non-forced login on the shared
                    // instance.
                    NetworkStatus.getIns().login(act, false);
                    // A non-WiFi connection sets n, and WiFi sets m.
                    if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                        v = act.timeDateV;
                        v.n = true;
                        v.postInvalidate();
                    } else {
                        v = act.timeDateV;
                        v.m = true;
                        v.postInvalidate();
                    }
                }
            } else if (action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                act.timeDateV.setText(act.dateFormat.format(new Date()));
            }
        }
    }

    /**
     * Turns NetworkStatus callbacks into handler messages, so UI changes run on the main thread
     * whatever thread calls back.
     */
    public static class MainActListener extends OnSimpleActListener {
        public MainActivity activity;

        public MainActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAct(boolean success, String hint) {
            MLog.d(TAG, "onAct " + success + " " + hint);
            MainActivity act = this.activity;
            if (act == null) {
                return;
            }
            // Message 3 carries the hint as msg.obj; the handler shows it only if login still
            // failed.
            Utils.sendMsg(act.mHandler, hint, 3);
        }

        @Override
        public void onInfo(String info, long staySeconds) {
            MainActivity act = activity;
            if (act == null) {
                return;
            }
            // Empty text or zero seconds means no banner: message 6 hides the banner instead of
            // showing an empty one.
            if (TextUtils.isEmpty(info) || staySeconds == 0) {
                Utils.sendMsg(act.mHandler, 6);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("INFO_KEY", info);
            bundle.putLong("NUM_KEY", staySeconds);
            // Message 7 gets the banner text and its stay time in seconds; the handler converts
            // the seconds to milliseconds.
            Utils.sendMsg(act.mHandler, bundle, 7);
        }

        @Override
        public void onPay(boolean success, String hint) {
            if (activity == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("pay_val", success);
            bundle.putString("pay_msg", hint);
            // Message 2 receives the payment result flag and message in a Bundle, read back under
            // the same keys.
            Utils.sendMsg(activity.mHandler, bundle, 2);
        }

        @Override
        public void onUpdate(File file, String info) {
            if (activity == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("FILE_KEY", file);
            bundle.putString("INFO_KEY", info);
            // The file travels as a Serializable; message 4 shows the update dialog only if the
            // file exists.
            Utils.sendMsg(activity.mHandler, bundle, 4);
        }
    }

    /**
     * Dispatches every message code: 1 card dialog, 2 payment result, 3 login result, 4 update, 5
     * toast, 6 hide banner, 7 show banner, 8 login progress, 36 change password, 38 notice.
     */
    public static class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity act = this.activity;
            // A null back-reference, as after shutdownApp, drops every message.
            if (act == null) {
                return;
            }
            switch (msg.what) {
                case 3:
                    TextView v;

                    // Shows the user id and expiry with underline only when an id is known; an
                    // empty id leaves the previous text.
                    UsrInfo inst = UsrInfo.Ins();
                    String usrID = inst.getUsrID();
                    if (!TextUtils.isEmpty(usrID)) {
                        String infoFmt = AppMain.res().getString(
                                R.string.usr_info_fmt, usrID, inst.getExpire());
                        v = act.mainUsrInfoV;
                        v.setText(infoFmt);
                        v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                    // Closes the login progress dialog on every login result, success or failure.
                    Utils.sendMsgArg1(this, 0, 8);
                    if (!NetworkStatus.getIns().isLoggedIn()) {
                        String info = (String)msg.obj;
                        showActDialogFor(act, info);
                    }
                    break;
                case 4:
                    Bundle updateBd = msg.getData();
                    if (updateBd != null) {
                        File file = (File) updateBd.getSerializable("FILE_KEY");
                        String info = updateBd.getString("INFO_KEY");
                        // A missing or deleted file shows nothing.
                        if (file != null && file.exists()) {
                            DownloadUpdateDialog updateDialog = new DownloadUpdateDialog(activity, R.style.Dialog, info);
                            updateDialog.apkFile = file;
                            updateDialog.show();
                        }
                    }
                    break;
                case 38:
                    activity.noticeV.setContent(msg.obj.toString());
                    activity.noticeV.setTextSpeed(0.9f);
                    activity.noticeV.setTextColor(Color.WHITE);
                    activity.noticeV.setTextSize(30);
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    // A missing pay_val key counts as a failure, since the default is false.
                    boolean success = bundle.getBoolean("pay_val", false);
                    if (success) {
                        AlertDialog dialog = act.payDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                            act.payDialog = null;
                        }
                        String info = AppMain.res()
                                .getString(R.string.num_and_ps_right);
                        // The success text goes through message 5, which shows it as a toast when
                        // it is non-empty.
                        Utils.sendMsg(this, info, 5);
                        // A successful payment retries login only if the session is not logged in
                        // yet.
                        if (!NetworkStatus.getIns().isLoggedIn()) {
                            act.exActer.login(act, false);
                        }
                    } else {
                        String info = bundle.getString("pay_msg");
                        new AlertDialog.Builder(act)
                                .setMessage(String.format(
                                        "%s\n%s", AppMain.res().
                                                getString(R.string.card_pay_err), info))
                                .setCancelable(false).setNegativeButton(
                                        AppMain.res().
                                                getString(R.string.again_input),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                // "Input again" sends message 1, which reopens the
                                                // card dialog.
                                                Utils.sendMsg(MainHandler.this, 1);
                                            }
                                        }
                                ).setPositiveButton(AppMain.res().
                                getString(R.string.exit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The second button dismisses the dialog and retries login
                                        // if needed; the activity stays open.
                                        if (!NetworkStatus.getIns().isLoggedIn()) {
                                            act.exActer.login(act, false);
                                        }
                                    }
                                }
                        ). create().show();
                    }
                    break;
                case 5:
                    String info = (String) msg.obj;
                    if (!TextUtils.isEmpty(info)) {
                        AppMain.showToast(info);
                    }
                    break;
                case 6:
                    act.scrollV.stopScroll();
                    act.mainScrollRootV.setVisibility(View.GONE);
                    break;
                case 7:
                    Bundle bd = msg.getData();
                    if (bd != null) {
                        String ad = bd.getString("INFO_KEY");
                        // Seconds become milliseconds: a stay of 15 gives 15000, handed to
                        // Utils.sendMsg with code 6, whose case hides the banner.
                        long staySeconds2 = bd.getLong("NUM_KEY") * 1000;
                        act.mainScrollRootV.setVisibility(View.VISIBLE);
                        act.scrollV.setContent(ad);
                        Utils.sendMsg(act.mHandler, 6, staySeconds2);
                    }
                    break;
                case 8:
                    // 创建ProgressDialog对象
                    int action = msg.arg1;
                    // arg1 1 replaces any open progress dialog with a new non-cancelable one; arg1
                    // 0 only dismisses; any other value does nothing.
                    if (action == 1) {
                        if (act.loginDialog != null) {
                            act.loginDialog.dismiss();
                            act.loginDialog = null;
                        }
                        ProgressDialog loginDialog = ProgressDialog.show(
                                act, "",
                                AppMain.res().
                                        getString(R.string.logining));
                        loginDialog.setCancelable(false);
                        act.loginDialog = loginDialog;
                    } else if (action == 0) {
                        // 登录完成后关闭ProgressDialog
                        if (act.loginDialog != null) {
                            act.loginDialog.dismiss();
                            act.loginDialog = null;
                        }
                    }
                    break;
                case 1:
                    // Shows the card dialog at the top center, pushed down by the
                    // CardDialog_yOffset dimension, and not cancelable by back.
                    CardDialog cardDialog = new CardDialog(act, R.style.DialogMenu);
                    Window dialogWindow = cardDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    dialogWindow.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                    lp.y = (int)AppMain.res().getDimension(R.dimen.CardDialog_yOffset);
                    dialogWindow.setAttributes(lp);
                    cardDialog.setCancelable(false);
                    cardDialog.setOnResultListener(new DialogHelper.CardResultCallback(new DialogHelper(act)));
                    cardDialog.show();
                    break;
                case 36:
                    // Uses the same placement and non-cancelable setup as the card dialog in case
                    // 1.
                    ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(act, R.style.DialogMenu);
                    Window changePwdWindow = changePasswordDialog.getWindow();

                    WindowManager.LayoutParams changeLp = changePwdWindow.getAttributes();
                    changePwdWindow.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                    changeLp.y = (int)AppMain.res().getDimension(R.dimen.CardDialog_yOffset);

                    changePwdWindow.setAttributes(changeLp);
                    changePasswordDialog.setCancelable(false);
                    changePasswordDialog.setOnResultListener(new DialogHelper.ChangeResultCallback(new DialogHelper(act)));
                    changePasswordDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the activity for the card and change-password dialogs, which reach it through their
     * callback's helper field.
     */
    public static class DialogHelper {
        public MainActivity activity;

        public DialogHelper(MainActivity activity) {
            this.activity = activity;
        }

        public static class CardResultCallback implements CardDialog.CardResultListener {
            public DialogHelper helper;

            public CardResultCallback(DialogHelper helper) {
                this.helper = helper;
            }
        }

        public static class ChangeResultCallback implements ChangePasswordDialog.ChangeResultListener {
            public DialogHelper helper;

            public ChangeResultCallback(DialogHelper helper) {
                this.helper = helper;
            }
        }
    }

    /**
     * Static entry used by MainHandler to reach the instance method.
     */
    public static void showActDialogFor(MainActivity mainActivity, String info) {
        mainActivity.showActDialog(info);
    }

    public final void showActDialog(String info) {
        // Any open prompt is dismissed first, so at most one is shown at a time.
        if (actDialog != null) {
            actDialog.dismiss();
            actDialog = null;
        }
        String str;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Dialog).setCancelable(false).setTitle(AppMain.res().getString(R.string.tips)).setMessage(info);
        // The label is chosen when the dialog is built: pay if payment is needed, otherwise change
        // user.
        boolean needPay = UsrInfo.Ins().isNeedPay();
        if (needPay) {
            str = AppMain.res().getString(R.string.pay_kind);
        } else {
            str = AppMain.res().getString(R.string.change_usr);
        }
        AlertDialog dialog = builder.setPositiveButton(str, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int msgType;
                Handler handler = MainActivity.this.mHandler;
                // isNeedPay is checked again at click time, so the message follows the current
                // state: 1 opens the card dialog, 36 the change-password dialog.
                if (UsrInfo.Ins().isNeedPay()) {
                    msgType = 1;
                } else {
                    msgType = 36;
                }
                Utils.sendMsg(handler, msgType);
            }
        }).setNegativeButton(AppMain.res().getString(R.string.exit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The exit button takes the same path as the back key.
                MainActivity.this.onBackPressed();
            }
        }).create();
        actDialog = dialog;
        // However the dialog closes, the field is cleared, so the next call does not dismiss a
        // dialog that is already gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity.this.actDialog = null;
            }
        });
        actDialog.show();
    }

}
