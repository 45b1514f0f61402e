/*
 * Confirm handler for emptying: it shows the emptying message and asks VodMovieOperator to delete
 * from the current kind with a null movie. It reports through the view's operateCallback, then
 * closes the dialog.
 */
package app.vod.detail;

import android.content.DialogInterface;

import com.android.speedtv.R;

import app.vod.core.data.VodMovieOperator;

public class EmptyDialogListener implements DialogInterface.OnClickListener{

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showLoading(owner.getResString(R.string.emptying));
        VodMovieOperator.getInstance().deleteMovies(
            owner.currentContext(),
            owner.kindHolder.getCurrentKind(),
            null,
            false,
            false,
            owner.operateCallback
        );
        dialog.dismiss();
    }

    public final VodDetailView owner;
    public EmptyDialogListener(VodDetailView view) {
        this.owner = view;
    }
}
