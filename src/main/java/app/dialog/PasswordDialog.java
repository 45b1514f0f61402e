/*
 * Shows a four-box passcode prompt for CRLiveAct and unlocks it only when the entered digits equal
 * password. PasswordWatcher listens to all four boxes. It appends each non-empty entry to
 * inputBuffer, counts it in inputCount and moves focus box by box. On the fourth entry it either
 * calls handlePs(true) and dismisses, or, after a short delay, clears everything and shows
 * errorTips. onCreate must run before any text arrives, because the watcher reads the boxes,
 * buffer and tip view it creates, and onStop drops those references again.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.speedtv.R;
import com.renbevia.crlive.CRLiveAct;

import java.lang.ref.WeakReference;

public class PasswordDialog extends Dialog {
    public static final String simpleName = PasswordDialog.class.getSimpleName();
    /**
     * Number of entries taken so far, 0 to 4; while below 4 it also indexes the box that receives
     * focus next.
     */
    public int inputCount;
    public StringBuilder inputBuffer;
    public EditText[] pwdInputs;
    public TextView errorTips;
    public CRLiveAct activity;
    public PasswordWatcher watcher;
    /**
     * The buffered entries are compared with this exactly once four of them have been collected.
     */
    public String password = "1888";

    public PasswordDialog(Context ctx, int themeResId) {
        super(ctx, themeResId);
        // The cast requires the dialog to be built with a CRLiveAct context; any other Context
        // throws ClassCastException here.
        activity = (CRLiveAct) ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crlive_ps_layout);

        watcher = new PasswordWatcher(this);
        pwdInputs = new EditText[4];
        pwdInputs[0] = findViewById(R.id.ps_one);
        pwdInputs[1] = findViewById(R.id.ps_two);
        pwdInputs[2] = findViewById(R.id.ps_three);
        pwdInputs[3] = findViewById(R.id.ps_four);
        // One shared watcher serves all four boxes, so the order of entries, not which box
        // changed, decides where text lands in the buffer.
        pwdInputs[0].addTextChangedListener(watcher);
        pwdInputs[1].addTextChangedListener(watcher);
        pwdInputs[2].addTextChangedListener(watcher);
        pwdInputs[3].addTextChangedListener(watcher);
        errorTips = findViewById(R.id.ps_tips_err);

        inputBuffer = new StringBuilder();
        inputCount = 0;

        // Focus is requested in a posted runnable so it runs after the content view has been
        // attached and laid out.
        errorTips.post(() -> {
            View firstInput = pwdInputs[0];
            firstInput.setFocusable(true);
            firstInput.setFocusableInTouchMode(true);
            firstInput.requestFocus();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the prompt also backs out of and finishes the hosting activity; the key then
        // still goes to the default dialog handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (null != activity) {
                activity.onBackPressed();
                activity.finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public static class PasswordWatcher implements TextWatcher {
        public WeakReference<PasswordDialog> dialogRef;

        public PasswordWatcher(PasswordDialog dia) {
            dialogRef = new WeakReference<>(dia);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String tag = simpleName;
            // The reset below clears every box with setText(""), which fires this callback with
            // empty text; returning here keeps those clears from counting as entries or moving
            // focus.
            if (TextUtils.isEmpty(s)) {
                return;
            }

            PasswordDialog dialog = dialogRef.get();
            // With four entries taken, a further one waits for the pending reset.
            if (dialog != null && dialog.inputCount < 4) {
                // Any new entry hides the error left from the previous failed attempt.
                if (dialog.errorTips.isShown()) {
                    dialog.errorTips.setVisibility(View.INVISIBLE);
                }

                dialog.inputCount++;
                dialog.inputBuffer.append(s);

                // Check the code once all four boxes are filled, otherwise move to the next box
                if (4 == dialog.inputCount) {
                    if (dialog.inputBuffer.toString().equals(dialog.password)) {
                        if (null != dialog.activity) {
                            dialog.activity.handlePs(true);
                        }

                        dialog.dismiss();
                    } else {
                        // On a mismatch, after 500 ms the buffer and counter return to zero, the
                        // error shows, all boxes are emptied and focus goes back to the first box,
                        // so the next four entries form a fresh attempt.
                        dialog.errorTips.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A dialog stopped in the meantime has released the boxes.
                                if (dialog.inputBuffer == null) return;
                                dialog.inputBuffer.setLength(0);
                                dialog.inputCount = 0;
                                dialog.errorTips.setVisibility(View.VISIBLE);
                                dialog.pwdInputs[0].setText("");
                                dialog.pwdInputs[1].setText("");
                                dialog.pwdInputs[2].setText("");
                                dialog.pwdInputs[3].setText("");
                                View firstInput = dialog.pwdInputs[0];
                                firstInput.setFocusable(true);
                                firstInput.setFocusableInTouchMode(true);
                                firstInput.requestFocus();
                            }
                        }, 500);
                    }
                } else {
                    // inputCount is 1 to 3 here, so it points at the next empty box; for example,
                    // after the second entry it is 2 and focus moves to pwdInputs[2].
                    View nextInput = dialog.pwdInputs[dialog.inputCount];
                    nextInput.setFocusable(true);
                    nextInput.setFocusableInTouchMode(true);
                    nextInput.requestFocus();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String tag = simpleName;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String tag = simpleName;
            String text = "onTextChanged " + s;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releases the buffer, the boxes, the watcher and the tip view once the dialog stops.
        inputBuffer.setLength(0);
        inputBuffer = null;

        pwdInputs[0] = null;
        pwdInputs[1] = null;
        pwdInputs[2] = null;
        pwdInputs[3] = null;
        pwdInputs = null;

        watcher = null;
        errorTips = null;
    }
}
