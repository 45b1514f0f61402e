/*
 * VOD's kinds screen: the shared KindsScreen over VodMovieDeleter (VodDatabase and the
 * app.data.parse parsers), with the names the app.vod.ui click listeners use. Movies open
 * MovieListFragment.
 */
package app.vod.ui;

import android.content.DialogInterface;

import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import app.data.delete.VodMovieDeleter;
import app.vod.model.MovieListState;
import app.vod.share.CellAdapter;
import app.vod.share.DetailScreen;
import app.vod.share.KindsScreen;

import java.util.List;

/**
 * Wires VodMovieDeleter's store and VOD's adapters and dialog listeners into the shared kinds
 * screen.
 */
public class VodKindFragment extends KindsScreen {
    /**
     * The adapters are built once, so kindCells() and movieCells() hand back the same instance on
     * every call, which KindsScreen needs because it calls them repeatedly.
     */
    public KindSelector kindSelector = new KindSelector();
    public MovieListState listState = new MovieListState();
    /**
     * The grid's list and selected index are kept in listState rather than in the adapter itself.
     */
    public StateCells stateCells = new StateCells(listState);
    /**
     * Reload dismisses progress, so showProgress must have run before the delete or empty
     * finishes.
     */
    public Runnable deleteCallback = new Reload(this);

    public VodKindFragment() {
        super(VodMovieDeleter.getInstance());
    }

    @Override
    public CellAdapter.KindCells kindCells() {
        return kindSelector;
    }

    @Override
    public CellAdapter.MovieCells movieCells() {
        return stateCells;
    }

    @Override
    public DialogInterface.OnClickListener[] menuListeners() {
        // The order must match KindsScreen: index 0 delete, 1 empty, 2 cancel, 3 dismiss (used
        // alone when the record kind has no rows). Each call builds new listeners.
        return new DialogInterface.OnClickListener[]{new DeleteClickListener(this),
                new EmptyClickListener(this), new CancelClickListener(this), new DismissClickListener(this)};
    }

    @Override
    public DetailScreen newDetail() {
        // Each movie click gets a fresh screen; KindsScreen sets its movie before changing
        // fragments.
        return new MovieListFragment();
    }

    public static class KindSelector extends CellAdapter.KindCells {
        public VODKind getSelectedKind() {
            return kind();
        }
    }

    /**
     * The movie grid's adapter over the list state.
     */
    public static class StateCells extends CellAdapter.MovieCells {
        public MovieListState state;

        public StateCells(MovieListState state) {
            this.state = state;
        }

        @Override
        public List<VODMovie> list() {
            return state.movies;
        }

        /**
         * Does not notify; callers call notifyDataSetChanged afterwards. The list reference is
         * kept as given, and onItemSelected passes list() back in, so there only the index
         * changes.
         */
        @Override
        public void set(List<VODMovie> movies, int selected) {
            state.movies = movies;
            state.selectedIndex = selected;
        }

        @Override
        public int current() {
            return state.selectedIndex;
        }
    }
}
