/*
 * Confirm handler that deletes the movie selected in VodDetailView's movie adapter. It shows a
 * loading message, then passes the movie and the current kind to VodMovieOperator with the view's
 * callback, and closes the dialog.
 */
package app.vod.detail;

import android.content.DialogInterface;

import com.android.speedtv.R;
import com.models.vod.datas.VODMovie;

import app.vod.core.data.VodMovieOperator;
import app.tv.vod.adapter.VodMovieAdapter;

public class DeleteDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showLoading(owner.getResString(R.string.deling));
        VodMovieAdapter adapter = owner.movieAdapter;
        int position = adapter.selectedPosition;
        VODMovie movie = null;
        // An out-of-range selected position deletes nothing: a null movie, the argument
        // EmptyDialogListener passes, would empty the kind. The callback closes the message.
        try {
            movie = adapter.movies.get(position);
        } catch (Exception e) {
            owner.operateCallback.run();
            dialog.dismiss();
            return;
        }
        VodMovieOperator.getInstance().deleteMovies(
            owner.currentContext(),
            owner.kindHolder.getCurrentKind(),
            movie,
            false,
            false,
            owner.operateCallback
        );
        dialog.dismiss();
    }

    public final VodDetailView owner;
    public DeleteDialogListener(VodDetailView view){
        this.owner = view;
    }
}
