/*
 * VOD's kinds screen state: the movies of the page on show and the index of the selected one.
 */
package app.vod.model;

import com.models.vod.datas.VODMovie;

import java.util.List;

public class MovieListState {
    public List<VODMovie> movies;
    public int selectedIndex;
}
