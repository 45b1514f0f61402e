/*
 * The side of CR VOD's kinds screen that the app.vod.detail dialog listeners act on: the movie
 * grid's adapter, the kinds list (whose current kind is deleted from), the progress message and
 * the callback that reloads after a delete or an empty.
 */
package app.vod.detail;

import android.content.Context;

import com.models.vod.datas.VODKind;

import app.tv.vod.adapter.VodMovieAdapter;
import app.vod.core.detail.MainKindFragment;
import app.vod.share.CellAdapter;
import app.vod.share.KindsScreen;

public class VodDetailView {
    public MainKindFragment owner;
    public VodMovieAdapter movieAdapter = new VodMovieAdapter();
    public KindHolder kindHolder = new KindHolder();
    public Runnable operateCallback;

    public VodDetailView(MainKindFragment owner) {
        this.owner = owner;
        operateCallback = new KindsScreen.Reload(owner);
    }

    public void showLoading(String message) {
        owner.showProgress(message);
    }

    public String getResString(int id) {
        return owner.getString(id);
    }

    public Context currentContext() {
        return owner.getContext();
    }

    public static class KindHolder extends CellAdapter.KindCells {
        public VODKind getCurrentKind() {
            return kind();
        }
    }
}
