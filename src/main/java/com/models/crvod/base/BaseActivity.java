/*
 * Base activity that keeps a connectivity broadcast receiver in step with the start and stop
 * lifecycle, swaps fragments into a container view, and adjusts the context and resources it uses.
 * onCreate builds the receiver, onStart registers it, and onStop reaches stopExec, which
 * unregisters it. onDestroy reaches destroyExec, which drops the references. The execStoped and
 * execDestroyed flags make each teardown run at most once per cycle. Subclasses hook in through
 * onNetState, onExecStop and onExecDestroy, and must set containerViewId before calling
 * changeFragment.
 */
package com.models.crvod.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.speedtv.R;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.utils.AppHelper;
import com.utils.AppMain;

import app.vod.core.nav.FragmentStack;

public class BaseActivity extends FragmentActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Created in onCreate, registered on every onStart, unregistered in stopExec and detached from
     * this activity in destroyExec.
     */
    public ConnectivityReceiver mReceiver;
    public Handler handler;
    public boolean actRestarted;
    /**
     * Reset to false on each onStart so a later stop runs its teardown again; execDestroyed is
     * never reset in this class.
     */
    public boolean execStoped = false;
    public boolean execDestroyed = false;
    /**
     * Defaults to 0, so a subclass has to assign its container id before the first changeFragment
     * call.
     */
    public int containerViewId;

    public static class ConnectivityReceiver extends BroadcastReceiver {
        public BaseActivity activity;

        public ConnectivityReceiver(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The activity field is nulled by destroyExec, so broadcasts arriving after teardown
            // are ignored.
            if (activity == null) return;
            String action = intent.getAction();
            MLog.d(TAG, "action = " + action);
            // The filter also carries the locale-changed action, but that action is only logged
            // here and never reaches onNetState.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
                activity.onNetState(Utils.isNetAvailable(context));
        }
    }

    /**
     * No-op hook; subclasses override it to react to network availability.
     */
    public void onNetState(boolean available) {
    }

    /**
     * Records the fragment in FragmentStack before building the transaction, and runs the same
     * steps as the two-argument overload with rtnBack true.
     */
    public void changeFragment(Fragment fragment) {
        FragmentStack.getInstance().addFragment(fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(containerViewId, fragment);
        transaction.commit();
    }

    // the back stack entry is only added when rtnBack is set
    public void changeFragment(Fragment fragment, boolean rtnBack) {
        FragmentStack.getInstance().addFragment(fragment);
        if (!rtnBack)
            FragmentStack.getInstance().dropReplaced();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (rtnBack) {
            transaction.addToBackStack(null);
        }
        transaction.replace(containerViewId, fragment);
        transaction.commit();
    }

    public void onExecDestroy() {
    }

    /**
     * The flag makes repeated calls from onDestroy, exitApp or subclasses harmless, and
     * onExecDestroy runs last, after the handler and receiver links are already cleared.
     */
    public void destroyExec() {
        if (execDestroyed) return;
        execDestroyed = true;
        handler = null;
        if (mReceiver != null) {
            mReceiver.activity = null;
            mReceiver = null;
        }
        onExecDestroy();
    }

    /**
     * Stop comes first so the receiver is unregistered while mReceiver still refers to it, before
     * destroyExec nulls the field.
     */
    public void exitApp() {
        stopExec();
        destroyExec();
    }


    public void onExecStop() {
    }

    public void stopExec() {
        // Both onStop and exitApp reach here, so the guard keeps the receiver from being
        // unregistered twice in one cycle.
        if (execStoped) return;
        execStoped = true;
        unregisterReceiver(mReceiver);
        onExecStop();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void attachBaseContext(Context context) {
        MLog.d(TAG, "attachBaseContext");
        // Attaches the context returned by the helper, which is given the base context and the
        // language string looked up through AppAdapter.
        super.attachBaseContext(AppHelper.languageContext(context,
                AppAdapter.getInstance().getStr(AppMain.res().getString(R.string.app_language))));
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // On every call the same Resources instance goes to the helper with a fixed width of 720,
        // and that instance is returned.
        int ui_width = 720;
        AppHelper.fitWidth(res, ui_width, false);
        return res;
    }

    public boolean isActRestarted() {
        return actRestarted;
    }

    public void setActRestarted(boolean actRestarted) {
        this.actRestarted = actRestarted;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new ConnectivityReceiver(this);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> FragmentStack.getInstance().dropRemoved());
        // Cleared on every create; subclasses read it through isActRestarted.
        actRestarted = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        execStoped = false;
        IntentFilter i = new IntentFilter();
        i.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        i.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mReceiver, i);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopExec();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyExec();
    }
}
