/*
 * The Live section. The first commit holds nothing of its screen, so it shows its title only.
 */
package com.renbevia.live;

import android.app.Activity;
import android.os.Bundle;

import com.android.speedtv.R;

public class LiveAct extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_layout);
    }
}
