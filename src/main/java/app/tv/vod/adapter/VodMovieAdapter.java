/*
 * CR VOD's movie grid adapter: the movies of the page on show and the selected one, which the
 * delete listener reads.
 */
package app.tv.vod.adapter;

import com.models.vod.datas.VODMovie;

import app.vod.share.CellAdapter;

import java.util.List;

public class VodMovieAdapter extends CellAdapter.MovieCells {
    public List<VODMovie> movies;
    public int selectedPosition;

    @Override
    public List<VODMovie> list() {
        return movies;
    }

    @Override
    public void set(List<VODMovie> movies, int selected) {
        this.movies = movies;
        selectedPosition = selected;
    }

    @Override
    public int current() {
        return selectedPosition;
    }
}
