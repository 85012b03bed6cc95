/*
 * Presenter contract: start triggers view loading, showSongs shows a cover.
 */
package com.branorix.songdetailActivity;

import com.branorix.helpers.Song;

import java.util.ArrayList;

public interface SongDetailPresenter {
    void start();

    void showSongs(ArrayList<Song> songs);
}
