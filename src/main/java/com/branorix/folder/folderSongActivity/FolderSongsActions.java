package com.branorix.folder.folderSongActivity;

import android.view.MenuItem;

import com.branorix.helpers.Song;
import com.branorix.model.TextHolder;

import java.util.ArrayList;

/**
 * What FolderSongsActivity asks of its presenter.
 */
interface FolderSongsActions {
    void onBackPressed();

    void onScrollIdle();

    void onScrollDragging();

    void onSavePlaylist();

    void onDeleteSelected();

    void onCleanConfirmed();

    boolean isFolderMode();

    void onDeleteClick();

    void onSelectAll();

    void onClearSelection();

    void onDeselectAll();

    void onAddToQueue();

    void onCancelSelection();

    void onDestroy();

    void onScrollSettling();

    void onAddToPlaylist();

    void loadFromIntent();

    void updateSearchHint();

    void applyTheme();

    void onOptionsItemSelected(MenuItem item);

    void onSongClick(Song song, int position);

    void onSearchQuery(TextHolder textHolder);

    void onEventMessage(String message);

    void onWriteSettingsResult(int requestCode);

    void toggleSelection(Song song, int position);

    void setSelectedSongs(ArrayList<Song> songs);
}
