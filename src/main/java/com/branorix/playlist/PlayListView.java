package com.branorix.playlist;

import android.content.Context;

import com.branorix.helpers.Song;
import com.branorix.model.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Surface the presenter drives. The fragment's versions dereference binding and adapter, so most
 * calls are valid only between view creation and onDestroy.
 */
interface PlayListView {
    void clearPlayLists();
    void hideList();
    void showList();
    /**
     * True until setUpRecyclerView runs and again after onDestroy.
     */
    boolean isAdapterMissing();
    List<MediaInfo> getPlayLists();
    void onPanelIdle();
    void bindAdapterCallback();
    void onPlayListSongsLoaded(MediaInfo info, List<Song> songs, boolean multiSelect);
    void updatePlayList(MediaInfo playList);
    void showPlayLists(List<MediaInfo> info);
    void setSelectionMode(boolean select);
    void addPlayList(MediaInfo playList);
    void showMessage(String message);
    void refreshPlayList(MediaInfo mInfo);
    void hideFastScroller();
    Context getContext();
    void requestExpandPanel();
    void showNewPlaylistDialog();
    void setUpViews();
    void showLoading();
    void setSelectedIds(ArrayList<Long> selectedIds);
    void hideEmptyState();
    void expandPlayerPanel();
    void setUpRecyclerView();
    void hideLoading();
    void showEmptyState();
    void clearSelection();
    boolean isRefreshing();
    boolean isSelectionMode();
    void stopRefreshing();
}
