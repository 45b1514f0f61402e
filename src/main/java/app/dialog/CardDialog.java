/*
 * Collects a card number and a card password for MainActivity and, when a submit has closed the
 * dialog, passes them to activity.exActer.activateCard as it stops. The touch and click listeners
 * on the fields and buttons share touchHandled, so a single tap is acted on once. The touch
 * listener handles a finger press, and the click listener handles a remote or keyboard press.
 * Submit and cancel only set confirmed and dismiss. All follow-up work happens in onStop, which
 * reads the fields, calls back through resultListener and then empties both inputs.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.speedtv.R;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import app.core.NetworkStatus;

public class CardDialog extends Dialog implements View.OnFocusChangeListener {
    /**
     * Marker type only; onStop requires the registered instance to be a
     * MainActivity.DialogHelper.CardResultCallback.
     */
    public interface CardResultListener {
    }

    public EditText cardIdInput;
    public EditText cardPsInput;
    public Button submitButton;
    public Button cancelButton;
    public Context context;
    public InputMethodManager inputMethodManager;
    /**
     * Set by a touch so that the click from the same tap skips its own handling; the field click
     * listeners reset it afterwards, and onStop for the next showing.
     */
    public boolean touchHandled = false;
    /**
     * True only when the dialog was closed through submit; onStop reads it to decide whether to
     * show the paying toast and activate.
     */
    public boolean confirmed = false;
    public CardResultListener resultListener;

    public CardDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Keeps the soft keyboard from opening on its own; the field listeners toggle it
        // explicitly.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.register_card_layout);
        this.context = context;
        cardIdInput = findViewById(R.id.card_id_input);
        cardPsInput = findViewById(R.id.card_ps_input);
        submitButton = findViewById(R.id.card_input_submit);
        cancelButton = findViewById(R.id.card_input_cancel);

        SpannableString ss = new SpannableString(this.context.getResources().getString(R.string.input_card_num_tips));
        int fontSize = (int) this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
        // One size span, in the pixels getDimension gives, is applied to both hint strings so the
        // hints use the resource size whatever size the typed text has.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(fontSize);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardIdInput.setHint(new SpannedString(ss));

        ss = new SpannableString(this.context.getResources().getString(R.string.input_card_ps_tips));
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardPsInput.setHint(new SpannedString(ss));

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        cardIdInput.setOnFocusChangeListener(this);
        cardPsInput.setOnFocusChangeListener(this);
        submitButton.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);

        cardIdInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch clears the field, toggles the keyboard and marks the tap as
                // handled so the click from the same tap does nothing; returning false lets the
                // EditText still process the touch for focus and cursor.
                if (touchHandled) {
                    return false;
                }

                touchHandled = true;
                cardIdInput.setText("");
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        cardPsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchHandled) {
                    return false;
                }

                touchHandled = true;
                cardPsInput.setText("");
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        cardIdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch is reached without a prior touch, for remote or keyboard presses,
                // which get the same clear-and-toggle; in either case the flag is reset for the
                // next tap.
                if (!touchHandled) {
                    cardIdInput.setText("");
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                touchHandled = false;
            }
        });
        cardPsInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!touchHandled) {
                    cardPsInput.setText("");
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                touchHandled = false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped when a touch has already dismissed the dialog, so the same tap is not
                // processed twice.
                if (!touchHandled) {
                    confirmed = true;
                    dismiss();
                }
            }
        });

        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on the first touch event it receives, before any click, marking the dialog
                // confirmed and closing it at once.
                touchHandled = true;
                confirmed = true;
                dismiss();
                return false;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!touchHandled) {
                    confirmed = false;
                    dismiss();
                }
            }
        });

        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the dialog as not confirmed on the first touch event; the flag stops the
                // following click from repeating this.
                touchHandled = true;
                confirmed = false;
                dismiss();
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with Back counts as not confirmed.
        confirmed = false;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.card_id_input:
                // Focus moving into either field hides the keyboard; both fields sit in the dialog
                // window, so cardPsInput's token serves for either one.
                inputMethodManager.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
                break;

            case R.id.card_ps_input:
                inputMethodManager.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
                break;

            case R.id.card_input_submit:
                // The buttons switch text color with focus so the selected one is visible during
                // remote navigation.
                if (b) {
                    submitButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;

            case R.id.card_input_cancel:
                if (b) {
                    cancelButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every dismissal, whether by submit, cancel or Back.
        String cardId = cardIdInput.getText().toString().trim();
        String cardPs = cardPsInput.getText().toString().trim();

        CardResultListener listener = resultListener;
        if (null != listener) {
            boolean isConfirmed = confirmed;
            // Throws ClassCastException unless the listener is a
            // MainActivity.DialogHelper.CardResultCallback.
            MainActivity.DialogHelper.CardResultCallback callback = (MainActivity.DialogHelper.CardResultCallback) listener;
            // Only a submit shows the toast and activates; then the field contents and the network
            // state decide.
            if (isConfirmed) {
                AppMain.showToast(AppMain.res().getString(R.string.paying));
            }
            // When both fields are filled, activation uses them. Otherwise activation is still
            // called, with the possibly empty values, when NetworkStatus reports no connection.
            // With a connection and a missing field, nothing is sent.
            if (isConfirmed && !TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(cardPs)) {
                MainActivity activity = callback.helper.activity;
                activity.exActer.activateCard(activity, cardId, cardPs);
            } else if (isConfirmed && !NetworkStatus.getIns().isConnected()) {
                MainActivity activity = callback.helper.activity;
                activity.exActer.activateCard(activity, cardId, cardPs);
            }
        }

        // Cleared after use so the next showing starts with empty fields and unset flags.
        cardIdInput.setText("");
        cardPsInput.setText("");
        confirmed = false;
        touchHandled = false;
    }

    public void setOnResultListener(CardResultListener listener) {
        resultListener = listener;
    }
}
