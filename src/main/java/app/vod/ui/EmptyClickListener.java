/*
 * Confirm handler that shows an emptying progress message and then calls the shared
 * VodMovieDeleter for the selected kind with a null movie and the fragment's deleteCallback.
 * Unlike the single-movie delete, this path always passes null. It dismisses the dialog
 * afterwards.
 */
package app.vod.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.android.speedtv.R;
import com.models.vod.datas.VODKind;

import app.data.delete.VodMovieDeleter;

public class EmptyClickListener implements DialogInterface.OnClickListener {

    public final VodKindFragment owner;

    public EmptyClickListener(VodKindFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showProgress(owner.getString(R.string.emptying));

        VodMovieDeleter d = VodMovieDeleter.getInstance();
        Context c = owner.getContext();
        VODKind k = owner.kindSelector.getSelectedKind();
        d.delete(c, k, null, false, false, owner.deleteCallback);
        dialog.dismiss();
    }
}
