/*
 * Lets the user enter a user ID and password for MainActivity and, when the dialog stops, stores
 * them in UsrInfo and starts a login through activity.exActer.login. Submit and cancel both just
 * dismiss, so the save-and-login step in onStop runs for every way of closing. A field left blank
 * is filled with a number from Utils.genDiffNum whose length follows the value already stored. As
 * a result, both stored values are replaced and the login is called with two non-empty strings.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.speedtv.R;
import com.linklib.data.UsrInfo;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.renbevia.MainActivity;

public class ChangePasswordDialog extends Dialog implements View.OnFocusChangeListener {
    /**
     * Marker type only; onStop requires the registered instance to be a
     * MainActivity.DialogHelper.ChangeResultCallback.
     */
    public interface ChangeResultListener {
    }

    public EditText usrIdInput;
    public EditText usrPsInput;
    public Button submitButton;
    public Button cancelButton;
    public Context context;
    public InputMethodManager inputMethodManager;
    public ChangeResultListener resultListener;

    public ChangePasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The keyboard stays hidden until a field click toggles it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.change_ps_layout);
        this.context = context;
        usrIdInput = findViewById(R.id.change_id_input);
        usrPsInput = findViewById(R.id.change_ps_input);
        submitButton = findViewById(R.id.change_ps_submit);
        cancelButton = findViewById(R.id.change_ps_cancel);

        SpannableString ss = new SpannableString(this.context.getResources().getString(R.string.input_usr_id_tips));
        int fontSize = (int) this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
        // The same dip-flagged size span is shared by both hints, so both are drawn at the
        // resource size.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(fontSize, true);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        usrIdInput.setHint(new SpannedString(ss));

        ss = new SpannableString(this.context.getResources().getString(R.string.input_usr_ps_tips));
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        usrPsInput.setHint(new SpannedString(ss));

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        usrIdInput.setOnFocusChangeListener(this);
        usrPsInput.setOnFocusChangeListener(this);
        submitButton.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);

        usrIdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click on a field empties it before the keyboard toggles, so clicking a
                // filled field again discards what was typed.
                usrIdInput.setText("");
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        usrPsInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usrPsInput.setText("");
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Submit and cancel both only dismiss; onStop treats the two the same way.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.change_id_input:
                // Focus entering either field hides the keyboard; usrPsInput's token identifies
                // the dialog window for both.
                inputMethodManager.hideSoftInputFromWindow(usrPsInput.getWindowToken(), 0);
                break;

            case R.id.change_ps_input:
                inputMethodManager.hideSoftInputFromWindow(usrPsInput.getWindowToken(), 0);
                break;

            case R.id.change_ps_submit:
                // The buttons switch text color with focus so the selected one is visible during
                // remote navigation.
                if (b) {
                    submitButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;

            case R.id.change_ps_cancel:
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
        // Runs for submit, cancel and Back alike, so all three save and log in.
        String cardId = usrIdInput.getText().toString().trim();
        String cardPs = usrPsInput.getText().toString().trim();

        // Empty fields get random digits of the stored value's length
        if (TextUtils.isEmpty(cardId)) {
            String cardIdPre = UsrInfo.Ins().getUsrID();
            MLog.d("CardDialog", "userId=" + cardIdPre);
            // The length comes from the stored ID, or 5 when none is stored; for example, a stored
            // ID of 7 characters leads to genDiffNum(7).
            int len = TextUtils.isEmpty(cardIdPre) ? 5 : cardIdPre.length();
            cardId = Utils.genDiffNum(len);
        }

        if (TextUtils.isEmpty(cardPs)) {
            String psPre = UsrInfo.Ins().getUsrPS();
            MLog.d("CardDialog", "usrPs set=" + !TextUtils.isEmpty(psPre));
            // The same rule applies to the password, with 8 as the default length.
            int len = TextUtils.isEmpty(psPre) ? 8 : psPre.length();
            cardPs = Utils.genDiffNum(len);
        }

        ChangeResultListener listener = resultListener;
        if (null != listener) {
            // The cast requires the listener to be a ChangeResultCallback; without any listener,
            // nothing is saved and no login starts.
            MainActivity.DialogHelper.ChangeResultCallback callback = (MainActivity.DialogHelper.ChangeResultCallback) listener;
            MLog.d("WinTV31/Main", "id = " + cardId);
            UsrInfo info = UsrInfo.Ins();
            // The new pair is written to UsrInfo before login(activity, true) is called.
            info.setUsrID(cardId);
            info.setUsrPS(cardPs);
            MainActivity activity = callback.helper.activity;
            activity.exActer.login(activity, true);
        }

        // The fields are cleared so the next showing starts empty.
        usrIdInput.setText("");
        usrPsInput.setText("");
    }

    public void setOnResultListener(ChangeResultListener listener) {
        resultListener = listener;
    }
}
