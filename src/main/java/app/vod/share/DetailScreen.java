/*
 * The detail screen both VOD sections share. It fetches and parses the movie's detail through the
 * section's VodCatalog on a worker, then shows its title and text, the play and favorite buttons,
 * the episode page titles (40 episodes a page) and the episodes of the selected page. Choosing an
 * episode records history at that play position; play takes the saved position the same way.
 * When shown, the section's subclass fills its named fields and posts its position task.
 */
package app.vod.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.speedtv.R;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;

public abstract class DetailScreen extends Fragment {
    public static final int PAGE = 40;
    public VodCatalog catalog;
    public VODMovie movie;
    public VODMovie playing;
    public VODMovieDetail detail;
    public TextView titleText;
    public TextView infoText;
    public Button playButton;
    public Button favButton;
    public ListView pageList;
    public GridView grid;
    public View lastFocus;
    public CellAdapter.PageCells pageCells;
    public CellAdapter.EpisodeCells episodeCells;
    public PageListener pageListener = new PageListener(this);

    public DetailScreen(VodCatalog catalog, CellAdapter.PageCells pageCells, CellAdapter.EpisodeCells episodeCells) {
        this.catalog = catalog;
        this.pageCells = pageCells;
        this.episodeCells = episodeCells;
    }

    /**
     * Fills the section's named fields and posts its position task.
     */
    public abstract void shown();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vod_detail, container, false);
        titleText = root.findViewById(R.id.detail_title);
        infoText = root.findViewById(R.id.detail_info);
        playButton = root.findViewById(R.id.detail_play);
        favButton = root.findViewById(R.id.detail_fav);
        pageList = root.findViewById(R.id.detail_pages);
        grid = root.findViewById(R.id.detail_episodes);
        episodeCells.grid = grid;
        pageList.setAdapter(pageCells);
        grid.setAdapter(episodeCells);
        grid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        pageList.setOnItemClickListener(pageListener);
        Listener listener = new Listener(this);
        grid.setOnItemClickListener(listener);
        playButton.setOnClickListener(listener);
        favButton.setOnClickListener(listener);
        final Context context = getContext();
        catalog.run(() -> {
            detail = catalog.loadDetail(context, movie);
            playing = catalog.playing(movie);
        }, this::show);
        return root;
    }

    /**
     * Shows the loaded detail, unless the fetch failed or the screen has already been left.
     */
    public void show() {
        if (detail == null || !isAdded()) return;
        titleText.setText(detail.getTitle());
        infoText.setText(getString(R.string.vod_detail_fmt, detail.getYear(), detail.getArea(),
                detail.getLanguage(), detail.getDuration(), detail.getDirector(), detail.getActor(),
                detail.getContent()));
        pageCells.titles = detail.getPageTitles();
        pageCells.notifyDataSetChanged();
        episodeCells.total = detail.getPlayUrlNum();
        shown();
    }

    /**
     * Choosing episode pos: history records it, and its page and cell become the selected ones.
     */
    public void play(int pos) {
        catalog.play(playing, pos);
        pageListener.onItemSelected(null, pos / PAGE);
        episodeCells.slot = pos % PAGE;
        episodeCells.notifyDataSetChanged();
    }

    /**
     * Page titles: a page shows its episodes in the grid.
     */
    public static class PageListener implements AdapterView.OnItemClickListener {
        public DetailScreen owner;

        public PageListener(DetailScreen owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            owner.pageCells.focused = position;
            onItemSelected(view, position);
        }

        public void onItemSelected(View view, int page) {
            owner.pageCells.choose(page);
            owner.episodeCells.first = page * PAGE;
            owner.episodeCells.notifyDataSetChanged();
        }
    }

    /**
     * Episodes and the two buttons: the first plays from the saved position, the second adds the
     * favorite.
     */
    public static class Listener implements AdapterView.OnItemClickListener, View.OnClickListener {
        public DetailScreen owner;

        public Listener(DetailScreen owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            owner.lastFocus = parent;
            owner.play(owner.episodeCells.first + position);
        }

        @Override
        public void onClick(View v) {
            owner.lastFocus = v;
            if (v == owner.playButton)
                owner.play(Math.max(owner.playing.getPlayPos(), 0));
            else
                owner.catalog.favorite(owner.playing);
        }
    }
}
