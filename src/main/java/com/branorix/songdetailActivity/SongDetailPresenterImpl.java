/*
 * Drives a SongDetailView: start loads songs, then sets the toolbar; showSongs shows the first
 * song's album art.
 */
package com.branorix.songdetailActivity;

import com.branorix.helpers.Song;
import com.branorix.util.AppUtils;

import java.util.ArrayList;

class SongDetailPresenterImpl implements SongDetailPresenter {
    private SongDetailView view;

    SongDetailPresenterImpl(SongDetailView songDetailView) {
        view = songDetailView;
    }

    @Override
    public void start() {
        view.loadSongs();
        view.setupToolbar();
    }

    @Override
    public void showSongs(ArrayList<Song> songs) {
        // Only null is skipped; a non-null list needs one song, since get(0) follows.
        if (songs != null) {
            Song song = songs.get(0);
            view.showCover(song, AppUtils.getAlbumArtUri(song.getAlbumId()).toString());
        }
    }
}
