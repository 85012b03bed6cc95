package com.branorix.playlist;

import com.branorix.helpers.Song;
import com.branorix.model.MediaInfo;

import java.util.List;

/**
 * The fragment calls onDestroy before dropping its own references, and calls stopObserving from
 * Z0.
 */
interface PlayListPresenter {
    void onPause();
    void onResume();
    void loadPlayLists();
    void changePlayList(String text);
    void savePlayList(MediaInfo info);
    void addSongsToPlayList(MediaInfo info, List<Song> songs, boolean clearCurrent);
    void reloadPlayLists();
    void searchPlayLists(String query);
    void deletePlayList(MediaInfo info);
    void createPlayList();
    void showAddSongs(MediaInfo selectedPlayList);
    void playPlayList(MediaInfo info);
    void appendToPlayList(MediaInfo info);
    void openPlayList(MediaInfo info);
    void refreshPlayLists();
    void stopObserving();
    void onDestroy();
}
