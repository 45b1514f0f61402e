/*
 * Brings a VodDetailFragment's lists in line with the playing movie. On reset it only refocuses
 * the kind list. Otherwise it selects the 40-item page holding the play position, then refocuses
 * the target view or posts a task that selects and locates the movie in the grid.
 */
package app.vod.detail;

import android.graphics.Color;
import android.view.ViewGroup;

import com.utils.AppHelper;

import app.vod.share.DetailScreen;

public class PositionUpdater implements Runnable {
    @Override
    public void run() {
        if (resetFocus) {
            AppHelper.setFocus(owner.kindListView, true, true);
        } else {
            int pp = owner.playingMovie.getPlayPos();
            // 每页40项
            int num = pp/DetailScreen.PAGE;
            if (owner.pageAdapter.selectedPage != num) {
                if (owner.pageAdapter.selectedHolder != null) {
                    // White restores the old page label before the new page is selected.
                    owner.pageAdapter.selectedHolder.textView.setTextColor(Color.WHITE);
                }
                owner.pageAdapter.selectPage(num);
                owner.pageAdapter.setFocusedItem(-1);
                owner.movieGridAdapter.refresh();
                if (owner.pageSelectedListener != null) {
                    owner.pageSelectedListener.onItemSelected(null, num > 0 ? num : 0);
                }
            }
            AppHelper.setFocus(owner.kindListView, false, false);

            // 右侧列表中视频定位
            if (owner.lastFocusedView == owner.focusTargetView || owner.lastFocusedView == owner.altFocusView) {
                AppHelper.setFocus(owner.focusTargetView, true, true);
            } else if (owner.movieGridView.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                // The posted task runs on a later UI-thread pass and reads cp again then, so 85
                // gives slot 5 and -1 is clamped to 0, while pp keeps its earlier value.
                owner.movieGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        int cp = owner.playingMovie.getPlayPos();
                        cp %= DetailScreen.PAGE;
                        owner.movieGridAdapter.setSelectedPosition(cp < 0 ? 0 : cp);
                        owner.movieGridAdapter.refresh();
                        owner.movieGridAdapter.locatePlayPos(pp);
                    }
                });
            }

        }
    }
    public final boolean resetFocus;
    public final VodDetailFragment owner;
    public PositionUpdater(VodDetailFragment owner, boolean resetFocus) {
        this.owner = owner;
        this.resetFocus = resetFocus;
    }
}
