/*
 * Presents an update prompt that either installs a downloaded APK or closes the app.
 * ButtonClickListener holds the dialog through a weak reference and handles both buttons by view
 * ID. The dialog is not cancelable, so one of the two buttons is the only way to leave it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.speedtv.R;
import com.linklib.utils.Utils;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadUpdateDialog extends Dialog {
    public Button installButton;
    public Button cancelButton;
    public File apkFile;
    public TextView tipsView;
    public Context context;
    public ButtonClickListener clickHandler;

    public static class ButtonClickListener implements View.OnClickListener {
        /**
         * The weak reference lets clicks that arrive after the dialog is gone be ignored instead
         * of reaching it.
         */
        public final WeakReference<DownloadUpdateDialog> dialogRef;

        public ButtonClickListener(DownloadUpdateDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onClick(View v) {
            DownloadUpdateDialog dialog = dialogRef.get();
            if (null == dialog) {
                return;
            }

            switch (v.getId()) {
                case R.id.download_update_install:
                    // Installs through the app's FileProvider authority; apkFile must be assigned
                    // before the install button is pressed.
                    Utils.installAPKF(AppMain.ctx(), "com.android.speedtv.fileprovider", dialog.apkFile);
                    break;

                case R.id.download_update_cancel:
                    // Cancel backs out of MainActivity, dismisses the dialog and then ends the
                    // whole process with System.exit(0).
                    if (dialog.context != null && dialog.context instanceof MainActivity) {
                        ((MainActivity) dialog.context).onBackPressed();
                    }
                    dialog.dismiss();

                    System.exit(0);
                    break;

                default:
                    break;
            }
        }
    }

    public DownloadUpdateDialog(Context context, int themeResId, String tips) {
        super(context, themeResId);
        setContentView(R.layout.download_update_view);
        this.context = context;
        setCancelable(false);

        clickHandler = new ButtonClickListener(this);

        // tipsView is looked up and filled only when tips is non-empty; otherwise it stays null
        // and the layout keeps its own text.
        if (!TextUtils.isEmpty(tips)) {
            tipsView = findViewById(R.id.download_update_tips);
            tipsView.setText(tips);
        }

        installButton = findViewById(R.id.download_update_install);
        cancelButton = findViewById(R.id.download_update_cancel);
        installButton.setOnClickListener(clickHandler);
        cancelButton.setOnClickListener(clickHandler);
    }
}
