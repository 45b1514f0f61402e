/*
 * Main screen that picks the first fragment, listens for NetworkStatus results and drives later UI
 * steps through handler messages. The static nested ActListener and MainHandler each hold the
 * activity in a plain field, which onExecDestroy nulls to cut the link. A restored activity goes
 * straight to MainKindFragment, while a fresh one shows ReliefFragment or EntryFragment depending
 * on a boolean flag. When the network is available and MainKindFragment or nothing is on top, the
 * user info state is passed to the listener. A failed check ends the activity with a result, and a
 * successful one hides the start image. Teardown empties the fragment stack and resets its
 * singleton. Unless the activity was restarted, it also clears the cached movie data and finishes.
 */
package com.models.crvod.newvod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.speedtv.R;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.models.crvod.base.BaseActivity;

import app.core.NetworkStatus;
import app.vod.core.data.VodMovieOperator;
import app.vod.core.detail.EntryFragment;
import app.vod.core.detail.MainKindFragment;
import app.vod.core.detail.ReliefFragment;
import app.vod.core.dialog.ExtInfoDialog;
import app.vod.core.nav.FragmentStack;

public class MainActivity extends BaseActivity {
    public static final String TAG = "GloalVideo/CR/Main";

    /**
     * Static class with an explicit activity field, so onExecDestroy can detach it by nulling that
     * field.
     */
    public static class ActListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAct(final boolean infoOk, final String info) {
            MLog.d(TAG, "onAct " + infoOk);
            // The field is null after onExecDestroy, so late callbacks do nothing.
            MainActivity host = activity;
            if (host == null) return;
            // The work touches fragments, views and the activity result, so it is posted to the UI
            // thread, where the field is read again: an earlier runnable may have torn it down.
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) return;
                    if (!infoOk) {
                        // Calls the manager method once per step from the returned count down to
                        // 2; for example, a count of 3 gives two calls.
                        for (int num = activity.getSupportFragmentManager().getBackStackEntryCount(); num > 1; num--)
                            activity.getSupportFragmentManager().popBackStackImmediate();
                        Intent intent = new Intent();
                        intent.putExtra("INFO_KEY", info);
                        // RESULT_OK is set on this failure path, and the info string goes under
                        // INFO_KEY. Stop runs before destroy, so the receiver is unregistered
                        // before the references are dropped.
                        activity.setResult(Activity.RESULT_OK, intent);
                        stopActivity(activity);
                        activity.destroyExec();
                        return;
                    }
                    // The success path only queues STOP, which hides the start image.
                    Utils.sendMsg(activity.mHandler, MainHandler.STOP);
                }
            });
        }

    }

    public MainKindFragment mainKindFragment;
    public MainHandler mHandler;
    public ActListener mOnActListener;
    public NetworkStatus exActer;
    public UsrInfo usrInfo;
    public View contentV;
    public AppAdapter appAdapter;
    public ImageView startV;

    /**
     * Created in onCreate, so messages are handled on the main thread; the activity field is
     * nulled and the queue cleared in onExecDestroy.
     */
    public static class MainHandler extends Handler {
        private final static int START_SPINN = 0x10;
        private final static int HOME = 0x19;
        private final static int PREMIUM = 0x18;
        private final static int START = 0x1b;
        private final static int STOP = 0x1a;

        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = this.activity;
            if (activity == null) return;
            switch (msg.what) {
                case START_SPINN:
                    // Shows a dialog that cannot be cancelled, anchored at the top centre and
                    // pushed down by the CardDialog_yOffset dimension.
                    ExtInfoDialog extInfoD = new ExtInfoDialog(activity, R.style.DialogMenu);
                    Window dialogWindow = extInfoD.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    lp.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    dialogWindow.setAttributes(lp);
                    extInfoD.setCancelable(false);
                    extInfoD.setOnResultListener(new ExtInfoDialog.OnResultListener() {

                    });
                    extInfoD.show();
                    break;
                case PREMIUM:
                    // Replaces the current fragment through the overload with rtnBack false.
                    activity.changeFragment(new ReliefFragment(), false);
                    break;
                case HOME:
                    // START is only queued here, so it runs after this case has swapped in
                    // MainKindFragment and reported the current network state.
                    Utils.sendMsg(this, START);
                    activity.mainKindFragment = new MainKindFragment();
                    activity.changeFragment(activity.mainKindFragment, false);
                    activity.onNetState(Utils.isNetAvailable(activity));
                    break;
                case STOP:
                    // The hide is posted only when a start image exists, and the runnable reads
                    // the view again through the handler's activity field.
                    if (activity.startV != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainHandler.this.activity.startV.setVisibility(View.GONE);
                                MainHandler.this.activity.startV = null;
                            }
                        });
                    }
                    break;
                case START:
                    // When NetworkStatus is ready, the start image is hidden and released;
                    // otherwise the start_v view gets the start_bg background and is made visible.
                    if (activity.exActer.isReady()) {
                        if (activity.startV != null) {
                            activity.startV.setVisibility(View.GONE);
                            activity.startV = null;
                        }
                    } else {
                        activity.startV = activity.findViewById(R.id.start_v);
                        activity.startV.setBackgroundResource(R.drawable.start_bg);
                        activity.startV.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLog.d(TAG, "onSaveInstanceState");
        // Stores the restart flag under a key taken from a string resource.
        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    @Override
    public void onExecDestroy() {
        MLog.d(TAG, "execExDestroy");
        // pop every fragment pushed through changeFragment and drop the stack
        FragmentStack fragmentStack = FragmentStack.getInstance();
        if (fragmentStack.fragments != null) {
            FragmentManager fm = getSupportFragmentManager();
            // Runs fm.popBackStackImmediate() once per recorded fragment, so a count of 2 gives two calls; the
            // leftover count is discarded with the instance below.
            while (fragmentStack.count-- > 0)
                fm.popBackStackImmediate();
            fragmentStack.fragments.clear();
            fragmentStack.fragments = null;
        }
        FragmentStack.instance = null;
        if (mHandler != null) {
            mHandler.activity = null;
            // Clears pending START, STOP and other messages so none of them runs against a
            // torn-down activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (exActer != null)
            exActer.delActListener(mOnActListener);
        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }

        // Cached kinds and movies are kept across a restart; otherwise both lists are cleared,
        // nulled, and the activity finishes.
        if (!isActRestarted()) {
            VodMovieOperator operator = VodMovieOperator.getInstance();
            if (operator.kinds != null) {
                operator.kinds.clear();
                operator.kinds = null;
            }
            if (operator.movies != null) {
                operator.movies.clear();
                operator.movies = null;
            }
            finish();
        }
    }

    /**
     * Only stops; callers run destroyExec themselves when they need full teardown.
     */
    public static void stopActivity(MainActivity activity) {
        activity.stopExec();
    }

    @Override
    public void onExecStop() {
        MLog.d(TAG, "execExStop");
        // The listener is removed on every stop and added again in onStart.
        exActer.delActListener(mOnActListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr_vod_activity_main);
        MLog.d(TAG, "onCreate " + this);

        mHandler = new MainHandler(this);
        handler = mHandler;
        // Set before the first changeFragment call below, which places fragments into this
        // container.
        containerViewId = R.id.main_fragment_container;
        usrInfo = UsrInfo.Ins();
        appAdapter = AppAdapter.getInstance();
        contentV = findViewById(Window.ID_ANDROID_CONTENT);
        for (View vp = contentV; vp != null; vp = (View) vp.getParent())
            vp.setBackgroundResource(0);
        // A saved state means the activity is being recreated, so it skips the entry and relief
        // screens.
        if (savedInstanceState != null) {
            mainKindFragment = new MainKindFragment();
            super.changeFragment(mainKindFragment);
        } else {
            final String reliefFlag = getString(R.string.cr_vod_relief_flag);
            Fragment fm = appAdapter.getB(reliefFlag) ? new ReliefFragment() : new EntryFragment();
            super.changeFragment(fm);
        }

        // The listener is added here and again in onStart.
        exActer = NetworkStatus.getIns();
        mOnActListener = new ActListener(this);
        exActer.addActListener(mOnActListener);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When only one fragment is recorded, back tears the activity down before the
                // default back handling runs.
                if (FragmentStack.getInstance().count == 1) {
                    stopExec();
                    destroyExec();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
        exActer.addActListener(mOnActListener);
    }

    @Override
    public void onNetState(boolean available) {
        MLog.d(TAG, "onNetState " + available);
        // Losing the network triggers nothing; only an available network leads to a re-check.
        if (!available) return;
        FragmentStack fragmentStack = FragmentStack.getInstance();
        // The top fragment is the last recorded one, at index count minus 1; for example, a count
        // of 3 reads index 2.
        Fragment homeFragment = fragmentStack.count == 0 ? null : fragmentStack.fragments.get(fragmentStack.count - 1);
        MLog.d(TAG, "onNetState fragment " + homeFragment);
        // only re-check when nothing or the main kind fragment is on top
        if (homeFragment != null && !(homeFragment instanceof MainKindFragment)) return;
        // Feeds the current user info state into the same path a NetworkStatus callback takes,
        // with an empty info string.
        mOnActListener.onAct(usrInfo.isInfoOK(), "");
    }
}
