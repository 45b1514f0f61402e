/*
 * Dialog button handler that just dismisses the dialog; its constructor argument is unused.
 */
package app.vod.detail;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public CancelDialogListener(VodDetailView view){
    }
}
