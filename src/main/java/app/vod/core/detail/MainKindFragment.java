/*
 * CR VOD's kinds screen: the shared KindsScreen over VodMovieOperator, its lists held by a
 * VodDetailView that the app.vod.detail dialog listeners act on. Movies open VodDetailFragment.
 */
package app.vod.core.detail;

import android.content.DialogInterface;

import app.vod.core.data.VodMovieOperator;
import app.vod.detail.CancelDialogListener;
import app.vod.detail.DeleteDialogListener;
import app.vod.detail.DismissDialogListener;
import app.vod.detail.EmptyDialogListener;
import app.vod.detail.VodDetailFragment;
import app.vod.detail.VodDetailView;
import app.vod.share.CellAdapter;
import app.vod.share.DetailScreen;
import app.vod.share.KindsScreen;

/**
 * Runs the shared KindsScreen over VodMovieOperator. Its kinds and movie adapters, and the four
 * menu listeners, all come from one VodDetailView.
 */
public class MainKindFragment extends KindsScreen {
    /**
     * This is built with this fragment as its owner, so its adapters, progress message and reload
     * callback belong to this screen.
     */
    public VodDetailView detailView = new VodDetailView(this);

    public MainKindFragment() {
        super(VodMovieOperator.getInstance());
    }

    @Override
    public CellAdapter.KindCells kindCells() {
        return detailView.kindHolder;
    }

    @Override
    public CellAdapter.MovieCells movieCells() {
        return detailView.movieAdapter;
    }

    @Override
    public DialogInterface.OnClickListener[] menuListeners() {
        // A new array is made on each call, but all four listeners share detailView and so act on
        // the same current kind.
        return new DialogInterface.OnClickListener[]{new DeleteDialogListener(detailView),
                new EmptyDialogListener(detailView), new CancelDialogListener(detailView),
                new DismissDialogListener(detailView)};
    }

    @Override
    public DetailScreen newDetail() {
        // Each call builds a new detail screen, which reads its data from VodMovieOperator itself.
        return new VodDetailFragment();
    }
}
