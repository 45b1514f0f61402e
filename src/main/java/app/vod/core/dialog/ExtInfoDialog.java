/*
 * CR VOD's account dialog, shown on START_SPINN: the account's id and expiry and a close button.
 * OnResultListener is a marker type, like CardDialog's.
 */
package app.vod.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.speedtv.R;
import com.linklib.data.UsrInfo;

/**
 * Shows the stored account id and expiry in a themed dialog, with a close button that dismisses
 * it. The result listener is only kept.
 */
public class ExtInfoDialog extends Dialog {
    public interface OnResultListener {
    }

    public OnResultListener resultListener;

    public ExtInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.cr_vod_ext_info);
        // The id and expiry are read once, when the dialog is built, so an open dialog does not
        // change after a later login.
        UsrInfo info = UsrInfo.Ins();
        ((TextView) findViewById(R.id.ext_info_id)).setText(context.getString(R.string.ext_info_id, info.getUsrID()));
        ((TextView) findViewById(R.id.ext_info_expire)).setText(context.getString(R.string.ext_info_expire, info.getExpire()));
        findViewById(R.id.ext_info_close).setOnClickListener(new CloseListener(this));
    }

    public void setOnResultListener(OnResultListener listener) {
        resultListener = listener;
    }

    public static class CloseListener implements View.OnClickListener {
        public ExtInfoDialog dialog;

        public CloseListener(ExtInfoDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Closing only dismisses the dialog and reports nothing to resultListener.
            dialog.dismiss();
        }
    }
}
