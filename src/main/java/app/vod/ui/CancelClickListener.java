/*
 * Cancel button handler that only dismisses the dialog and keeps no reference to its owner
 * fragment.
 */
package app.vod.ui;

import android.content.DialogInterface;

// 关闭对话框
public class CancelClickListener implements DialogInterface.OnClickListener {

    public CancelClickListener(VodKindFragment owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
