/*
 * The CR Live section: it asks for the passcode (PasswordDialog) first, and the right code
 * unlocks its content, which the first commit leaves empty. Back on the prompt leaves the section.
 */
package com.renbevia.crlive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.speedtv.R;

import app.dialog.PasswordDialog;

public class CRLiveAct extends Activity {
    public PasswordDialog psDialog;
    public View contentV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crlive_layout);
        contentV = findViewById(R.id.crlive_content);
        psDialog = new PasswordDialog(this, R.style.Dialog);
        psDialog.show();
    }

    public void handlePs(boolean ok) {
        contentV.setVisibility(ok ? View.VISIBLE : View.INVISIBLE);
    }
}
