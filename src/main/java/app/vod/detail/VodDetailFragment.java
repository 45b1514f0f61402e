/*
 * CR VOD's detail screen: the shared DetailScreen over VodMovieOperator, with the names
 * PositionUpdater reads. When shown it fills them and posts PositionUpdater, which selects the
 * page and cell of the playing episode.
 */
package app.vod.detail;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.models.vod.datas.VODMovie;

import app.vod.core.data.VodMovieOperator;
import app.vod.share.CellAdapter;
import app.vod.share.DetailScreen;

/**
 * Builds its own page and grid adapters and hands them to DetailScreen. When shown, it copies
 * DetailScreen's views and state into its fields and posts a PositionUpdater to the grid.
 */
public class VodDetailFragment extends DetailScreen {
    public ListView kindListView;
    public GridView movieGridView;
    public View focusTargetView;
    public View altFocusView;
    public View lastFocusedView;
    public VODMovie playingMovie;
    public PageAdapter pageAdapter;
    public GridAdapter movieGridAdapter;
    public PageListener pageSelectedListener;

    public VodDetailFragment() {
        // DetailScreen keeps these as pageCells and episodeCells; the casts below read them back
        // with their own types.
        super(VodMovieOperator.getInstance(), new PageAdapter(), new GridAdapter());
        pageAdapter = (PageAdapter) pageCells;
        movieGridAdapter = (GridAdapter) episodeCells;
    }

    @Override
    public void shown() {
        // These are copies taken when shown runs, so if DetailScreen later assigns a field again,
        // the copy here keeps the old value.
        kindListView = pageList;
        movieGridView = grid;
        focusTargetView = playButton;
        altFocusView = favButton;
        lastFocusedView = lastFocus;
        playingMovie = playing;
        pageSelectedListener = pageListener;
        // Posting runs PositionUpdater later on the main thread, after shown has filled every
        // field it reads.
        movieGridView.post(new PositionUpdater(this, false));
    }

    public static class PageAdapter extends CellAdapter.PageCells {
        public int selectedPage;

        public void selectPage(int page) {
            selectedPage = page;
            // The redraw lets getView paint the newly chosen page in yellow.
            notifyDataSetChanged();
        }

        public void setFocusedItem(int item) {
            // The focused row gets the light background on the redraw.
            focused = item;
            notifyDataSetChanged();
        }

        @Override
        public void choose(int page) {
            selectPage(page);
        }

        @Override
        public int current() {
            return selectedPage;
        }
    }

    public static class GridAdapter extends CellAdapter.EpisodeCells {
        public void refresh() {
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            // This only sets slot; the grid shows the change at its next redraw, as after refresh.
            slot = position;
        }

        public void locatePlayPos(int playPos) {
            // locate selects the play position's remainder by DetailScreen.PAGE. With a page of
            // 40, position 45 selects cell 5, and a negative position gives cell 0.
            locate(playPos);
        }
    }
}
