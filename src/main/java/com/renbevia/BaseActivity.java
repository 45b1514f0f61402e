/*
 * Base of the home screen: leave() detaches its listeners while another screen is in front, and
 * quit() shuts the app down. Subclasses fill in detachListeners and shutdownApp.
 */
package com.renbevia;

import android.app.Activity;

public class BaseActivity extends Activity {
    public void shutdownApp() {
    }

    public void detachListeners() {
    }

    public void leave() {
        detachListeners();
    }

    public void quit() {
        shutdownApp();
    }
}
