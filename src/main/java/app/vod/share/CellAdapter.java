/*
 * The list and grid adapter both VOD sections build on: one text cell per row, the current row in
 * yellow (its holder kept as selectedHolder) and the focused row on a light background. The nested
 * bases fill it with kinds, movies, episode page titles or the episodes of one page; each section's
 * named adapters only add the names their callers use.
 */
package app.vod.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import java.util.List;

public abstract class CellAdapter extends BaseAdapter {
    public static final int CURRENT_COLOR = 0xffffcc00;

    public static class Holder {
        public TextView textView;
    }

    public Holder selectedHolder;
    public int focused = -1;

    public abstract int current();

    public abstract String label(int position);

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            holder.textView = new TextView(parent.getContext());
            holder.textView.setPadding(12, 12, 12, 12);
            holder.textView.setTag(holder);
            convertView = holder.textView;
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.textView.setText(label(position));
        holder.textView.setTextColor(position == current() ? CURRENT_COLOR : -1);
        holder.textView.setBackgroundColor(position == focused ? 0x40ffffff : 0);
        if (position == current())
            selectedHolder = holder;
        return convertView;
    }

    /**
     * The kinds list: the loaded kinds and the index of the current one.
     */
    public static class KindCells extends CellAdapter {
        public List<VODKind> kinds;
        public int index;

        public VODKind kind() {
            return kinds.get(index);
        }

        @Override
        public int current() {
            return index;
        }

        @Override
        public int getCount() {
            return kinds == null ? 0 : kinds.size();
        }

        @Override
        public String label(int position) {
            return kinds.get(position).getName();
        }
    }

    /**
     * The movies of one page; the section keeps the list and the selected index.
     */
    public abstract static class MovieCells extends CellAdapter {
        public abstract List<VODMovie> list();

        public abstract void set(List<VODMovie> movies, int selected);

        @Override
        public int getCount() {
            return list() == null ? 0 : list().size();
        }

        @Override
        public String label(int position) {
            return list().get(position).getTitle();
        }
    }

    /**
     * The episode page titles ("1-40", ...); choose makes a page the current one.
     */
    public abstract static class PageCells extends CellAdapter {
        public List<String> titles;

        public abstract void choose(int page);

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public String label(int position) {
            return titles.get(position);
        }
    }

    /**
     * The episodes of the current page, numbered from 1: first is the page's first episode, slot
     * the chosen cell, and locate moves the grid to a play position's cell.
     */
    public static class EpisodeCells extends CellAdapter {
        public int first;
        public int total;
        public int slot;
        public AbsListView grid;

        public void locate(int playPos) {
            grid.setSelection(Math.max(playPos % DetailScreen.PAGE, 0));
        }

        @Override
        public int current() {
            return slot;
        }

        @Override
        public int getCount() {
            return Math.min(DetailScreen.PAGE, total - first);
        }

        @Override
        public String label(int position) {
            return String.valueOf(first + position + 1);
        }
    }
}
