/*
 * Dialog button handler that only dismisses the dialog; the constructor ignores the fragment it is
 * given.
 */
package app.vod.ui;

import android.content.DialogInterface;

// 关闭对话框
public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(VodKindFragment host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
