/*
 * Closes the clicked dialog and nothing else; the constructor ignores its view.
 */
package app.vod.detail;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public DismissDialogListener(VodDetailView view){
    }
}
