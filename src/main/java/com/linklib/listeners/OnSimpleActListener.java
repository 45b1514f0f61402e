/*
 * An OnActListener that ignores every answer; subclasses override the ones they need.
 */
package com.linklib.listeners;

import com.linklib.interfaces.OnActListener;

import java.io.File;

public class OnSimpleActListener implements OnActListener {
    @Override
    public void onAct(boolean success, String hint) {
    }

    @Override
    public void onInfo(String info, long staySeconds) {
    }

    @Override
    public void onPay(boolean success, String hint) {
    }

    @Override
    public void onUpdate(File file, String info) {
    }
}
