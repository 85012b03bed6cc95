package com.branorix.folder.folderSongActivity;

import android.view.MenuItem;

import com.branorix.helpers.Song;
import com.branorix.model.TextHolder;

import java.util.ArrayList;

/**
 * What FolderSongsActivity asks of its presenter.
 */
interface FolderSongsActions {
    void onActionButtonClick();

    void stopRefresh();

    void startRefresh();

    void onSavePlaylist();

    void onDeleteSelected();

    void onResume();

    boolean isFolderMode();

    void updateSelectionCount();

    void onSelectAll();

    void onClearSelection();

    void onPlayNext();

    void onRemoveFromQueue();

    void onCancelSelection();

    void onDestroy();

    void onPause();

    void showSelection();

    void loadFromIntent();

    void updateSearchHint();

    void updateTitle();

    void onOptionsItemSelected(MenuItem item);

    void onSongClick(Song song, int position);

    void onSearchQuery(TextHolder textHolder);

    void onMenuAction(String id);

    void onWriteSettingsResult(int requestCode);

    void toggleSelection(Song song, int position);

    void setSelectedSongs(ArrayList<Song> songs);
}
