/*
 * The kinds screen both VOD sections share: the kinds list on the left, the current kind's movies
 * one page at a time on the right with the page buttons below. Kinds and pages come from the
 * section's VodCatalog on a worker. Clicking a movie opens the section's detail screen; the menu
 * key on a record kind offers delete, empty and cancel (or a message when it has no rows), through
 * the section's own dialog listeners, whose callback hides the progress message and reloads.
 */
package app.vod.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.speedtv.R;
import com.linklib.utils.MLog;
import com.models.crvod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import java.util.ArrayList;
import java.util.List;

public abstract class KindsScreen extends Fragment {
    public static final String TAG = "KindsScreen";
    public VodCatalog catalog;
    public ListView kindsView;
    public GridView moviesView;
    public TextView pageText;
    public AlertDialog progress;
    public int pageIndex;
    public int pageCount;

    public KindsScreen(VodCatalog catalog) {
        this.catalog = catalog;
    }

    public abstract CellAdapter.KindCells kindCells();

    public abstract CellAdapter.MovieCells movieCells();

    /**
     * The section's delete, empty, cancel and dismiss listeners, in that order.
     */
    public abstract DialogInterface.OnClickListener[] menuListeners();

    public abstract DetailScreen newDetail();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vod_kinds, container, false);
        kindsView = root.findViewById(R.id.kinds_list);
        moviesView = root.findViewById(R.id.movies_grid);
        pageText = root.findViewById(R.id.page_text);
        kindsView.setAdapter(kindCells());
        moviesView.setAdapter(movieCells());
        Listener listener = new Listener(this);
        kindsView.setOnItemClickListener(listener);
        moviesView.setOnItemClickListener(listener);
        moviesView.setOnItemSelectedListener(listener);
        kindsView.setOnKeyListener(listener);
        moviesView.setOnKeyListener(listener);
        root.findViewById(R.id.page_prev).setOnClickListener(listener);
        root.findViewById(R.id.page_next).setOnClickListener(listener);
        final Context context = getContext();
        final List<VODKind> kinds = new ArrayList<>();
        catalog.run(() -> kinds.addAll(catalog.loadKinds(context)), () -> {
            kindCells().kinds = kinds;
            kindCells().notifyDataSetChanged();
            loadPage();
        });
        return root;
    }

    public void chooseKind(int index) {
        kindCells().index = index;
        kindCells().notifyDataSetChanged();
        pageIndex = 0;
        loadPage();
    }

    public void turnPage(int step) {
        if (pageIndex + step < 0 || pageIndex + step >= pageCount) return;
        pageIndex += step;
        loadPage();
    }

    /**
     * Loads the current page of the current kind on the worker and shows it; a load that ends
     * after the screen has left the activity shows nothing.
     */
    public void loadPage() {
        if (!isAdded()) return;
        final Context context = getContext();
        final VODKind kind = kindCells().kind();
        final int page = pageIndex;
        final List<VODMovie> movies = new ArrayList<>();
        catalog.run(() -> {
            movies.addAll(catalog.loadPage(context, kind, page));
            pageCount = catalog.pageCount(kind);
        }, () -> {
            if (!isAdded()) return;
            MLog.d(TAG, "page " + page + "/" + pageCount + " of " + kind.getName());
            movieCells().set(movies, 0);
            movieCells().notifyDataSetChanged();
            pageText.setText(getString(R.string.vod_page_fmt, page + 1, Math.max(pageCount, 1)));
        });
    }

    public void openMovie(int position) {
        DetailScreen detail = newDetail();
        detail.movie = movieCells().list().get(position);
        ((BaseActivity) getActivity()).changeFragment(detail);
    }

    /**
     * The record menu; false for a catalog kind.
     */
    public boolean showMenu() {
        if (!catalog.isRecordKind(kindCells().kind())) return false;
        DialogInterface.OnClickListener[] listeners = menuListeners();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(kindCells().kind().getName());
        if (movieCells().getCount() == 0) {
            builder.setMessage(R.string.vod_no_records).setPositiveButton(android.R.string.ok, listeners[3]);
        } else {
            builder.setPositiveButton(R.string.vod_delete, listeners[0])
                    .setNeutralButton(R.string.vod_empty, listeners[1])
                    .setNegativeButton(android.R.string.cancel, listeners[2]);
        }
        builder.show();
        return true;
    }

    public void showProgress(String message) {
        progress = new AlertDialog.Builder(getContext()).setMessage(message).setCancelable(false).show();
    }

    /**
     * The callback of a delete or an empty: hides the progress message and reloads from the first
     * page.
     */
    public static class Reload implements Runnable {
        public KindsScreen owner;

        public Reload(KindsScreen owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.progress.dismiss();
            owner.pageIndex = 0;
            owner.loadPage();
        }
    }

    public static class Listener implements AdapterView.OnItemClickListener,
            AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnKeyListener {
        public KindsScreen owner;

        public Listener(KindsScreen owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == owner.kindsView) owner.chooseKind(position);
            else owner.openMovie(position);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            owner.movieCells().set(owner.movieCells().list(), position);
            owner.movieCells().notifyDataSetChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onClick(View v) {
            owner.turnPage(v.getId() == R.id.page_next ? 1 : -1);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && owner.showMenu();
        }
    }
}
