/*
 * Confirm handler that shows a deleting progress message, takes the movie at the list state's
 * selected index and asks the shared VodMovieDeleter to delete it from the selected kind, with the
 * result going to the fragment's deleteCallback.
 */
package app.vod.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.android.speedtv.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import app.data.delete.VodMovieDeleter;
import app.vod.model.MovieListState;

// 删除选中的影片
public class DeleteClickListener implements DialogInterface.OnClickListener {

    public final VodKindFragment owner;

    public DeleteClickListener(VodKindFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showProgress(owner.getString(R.string.deling));
        VodMovieDeleter d = VodMovieDeleter.getInstance();
        Context c = owner.getContext();
        VODKind k = owner.kindSelector.getSelectedKind();
        MovieListState s = owner.listState;
        int p = s.selectedIndex;
        VODMovie m = null;
        // An index outside the list or a missing list deletes nothing: a null movie, the one
        // EmptyClickListener passes, would empty the kind. The callback closes the message.
        try {
            m = s.movies.get(p);
        } catch (Exception e) {
            owner.deleteCallback.run();
            dialog.dismiss();
            return;
        }
        d.delete(c, k, m, false, false, owner.deleteCallback);
        dialog.dismiss();
    }
}
