/*
 * VOD's detail screen: the shared DetailScreen over VodMovieDeleter (VodDatabase and the
 * app.data.parse parsers), with the names FocusScrollTask reads. When shown it fills them and posts
 * FocusScrollTask, which selects the page and cell of the playing episode.
 */
package app.vod.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.models.vod.datas.VODMovie;

import app.data.delete.VodMovieDeleter;
import app.vod.share.CellAdapter;
import app.vod.share.DetailScreen;

/**
 * Passes VodMovieDeleter's store to the shared screen and copies its inherited widgets, listener
 * and playing movie into the names FocusScrollTask reads.
 */
public class MovieListFragment extends DetailScreen {
    public ListView listView;
    public ViewGroup recyclerView;
    public View firstView;
    public View secondView;
    public View focusedView;
    public VODMovie playingMovie;
    public Selection selection;
    public EpisodeAdapter adapter;
    public PageListener itemSelectListener;

    public MovieListFragment() {
        // The page and episode adapters are built here and handed to DetailScreen, so the casts
        // below always succeed and both names point at the same adapters the screen drives.
        super(VodMovieDeleter.getInstance(), new Selection(), new EpisodeAdapter());
        selection = (Selection) pageCells;
        adapter = (EpisodeAdapter) episodeCells;
    }

    @Override
    public void shown() {
        // These copy references at the moment shown() runs; later changes to lastFocus are not
        // seen through focusedView. playingMovie is the same object as playing, so position
        // changes made by play() do show through it.
        listView = pageList;
        recyclerView = grid;
        firstView = playButton;
        secondView = favButton;
        focusedView = lastFocus;
        playingMovie = playing;
        itemSelectListener = pageListener;
        // Posting to the grid's queue runs FocusScrollTask on the main thread after the adapter
        // changes made in show() have been queued.
        recyclerView.post(new FocusScrollTask(this, false));
    }

    public static class Selection extends CellAdapter.PageCells {
        public int selectedIndex;

        public void select(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        /**
         * Writes the same focused field that PageListener.onItemClick sets.
         */
        public void highlight(int index) {
            focused = index;
            notifyDataSetChanged();
        }

        /**
         * PageListener.onItemSelected calls choose, so selecting a page stores it in
         * selectedIndex, which current() then reports.
         */
        @Override
        public void choose(int page) {
            select(page);
        }

        @Override
        public int current() {
            return selectedIndex;
        }
    }

    public static class EpisodeAdapter extends CellAdapter.EpisodeCells {
        public void refresh() {
            notifyDataSetChanged();
        }

        public void refresh(int playPos) {
            locate(playPos);
        }

        /**
         * Only sets slot with no redraw; the grid shows the new cell after refresh() or another
         * notifyDataSetChanged().
         */
        public void scrollTo(int index) {
            slot = index;
        }
    }
}
