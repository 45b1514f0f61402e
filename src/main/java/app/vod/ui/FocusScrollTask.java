/*
 * Runnable for a MovieListFragment that either only hands focus to the list or uses the playing
 * movie's play position to select its group of 40, refresh the adapter and, when the list accepts
 * focus, scroll within that group on a later message-queue pass.
 */
package app.vod.ui;

import android.graphics.Color;
import android.view.ViewGroup;

import com.utils.AppHelper;

import app.vod.share.DetailScreen;

// 滚动到上次播放的位置，并且获得焦点
public class FocusScrollTask implements Runnable {

    public final MovieListFragment host;
    public final boolean restoreFocus; // 为true时只让列表获得焦点

    public FocusScrollTask(MovieListFragment host, boolean restoreFocus) {
        this.host = host;
        this.restoreFocus = restoreFocus;
    }

    @Override
    public void run() {
        if (restoreFocus) {
            AppHelper.setFocus(host.listView, true, true);
        }else {

            // 调整到选中的第n个
            int pos = host.playingMovie.getPlayPos();
            // Positions are grouped by 40: play position 85 gives group 2, and -1 gives 0 because
            // integer division truncates toward zero.
            int n = pos / DetailScreen.PAGE;

            // Only a changed group resets the old holder's text to opaque white, reselects,
            // refreshes and notifies the listener with an index clamped at 0.
            if (host.selection.selectedIndex != n) {
                if (host.selection.selectedHolder != null)
                    host.selection.selectedHolder.textView.setTextColor(Color.WHITE);
                host.selection.select(n);
                host.selection.highlight(-1);
                host.adapter.refresh();
                if (host.itemSelectListener != null)
                    host.itemSelectListener.onItemSelected(null, n > 0 ? n : 0);
            }

            AppHelper.setFocus(host.listView, false, false);

            if (host.focusedView == host.firstView || host.focusedView == host.secondView) {
                AppHelper.setFocus(host.firstView, true, true);
            } else {
                // 滚动到对应的第n个
                if (host.recyclerView.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                    host.recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Recomputed when the posted task runs: 85 gives 5 and -1 is clamped
                            // to 0, while refresh(pos) still uses the position captured earlier.
                            int index = host.playingMovie.getPlayPos() % DetailScreen.PAGE;
                            index = index < 0 ? 0 : index;
                            host.adapter.scrollTo(index);
                            host.adapter.refresh();
                            host.adapter.refresh(pos);
                        }
                    });
                }
            }

        }

    }


}
