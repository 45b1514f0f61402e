/*
 * The VOD section (tile main_vod_root_v): a crvod BaseActivity that shows VodKindFragment. Back
 * leaves it; teardown drops the fragment records its changeFragment calls made.
 */
package com.models.vod.newvod;

import android.os.Bundle;

import com.android.speedtv.R;
import com.linklib.utils.MLog;
import com.models.crvod.base.BaseActivity;

import app.vod.core.nav.FragmentStack;
import app.vod.ui.VodKindFragment;

public class MainActivity extends BaseActivity {
    public static final String TAG = "GloalVideo/VOD/Main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate " + this);
        setContentView(R.layout.cr_vod_activity_main);
        containerViewId = R.id.main_fragment_container;
        changeFragment(new VodKindFragment(), false);
    }

    @Override
    public void onExecDestroy() {
        MLog.d(TAG, "execExDestroy");
        FragmentStack.instance = null;
    }
}
