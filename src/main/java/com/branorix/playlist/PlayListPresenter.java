/*
 * Contract the fragment drives: it forwards lifecycle calls, user actions such as create, save,
 * append and add-songs, and event-bus input such as search text and action names, and the
 * presenter answers through PlayListView.
 */
package com.branorix.playlist;

import com.branorix.helpers.Song;
import com.branorix.model.MediaInfo;

import java.util.List;

/**
 * The fragment calls onDestroy before dropping its own references, and calls stopObserving from
 * onStop.
 */
interface PlayListPresenter {
    void onPause();
    void onResume();
    void onViewCreated();
    void handleAction(String text);
    void savePlayList(MediaInfo info);
    void onPlayListSongsLoaded(MediaInfo info, List<Song> songs, boolean multiSelect);
    void reloadPlayLists();
    void searchPlayLists(String query);
    void selectPlayList(MediaInfo info);
    void createPlayList();
    void showAddSongs(MediaInfo selectedPlayList);
    void playPlayList(MediaInfo info);
    void appendToQueue(MediaInfo info);
    void onPlayListDeleted(MediaInfo info);
    void refreshPlayLists();
    void stopObserving();
    void onDestroy();
}
