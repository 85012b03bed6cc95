/*
 * Declares the calls the folder screen makes into its presenter; row actions carry the folder key,
 * its songs and the row position, while event messages arrive as plain strings matched by the
 * implementation.
 */
package com.branorix.folder;

import com.branorix.helpers.Song;

import java.util.ArrayList;

/**
 * Actions the folder screen forwards. The implementation owns the loaded folder map and the
 * checked folder paths.
 */
interface FolderListPresenter {
    void onScrollIdle();
    void onFoldersChanged();
    void loadFolders();
    void onDestroy();
    void onSearchQuery(String query);

    void onScrollSettling();

    void onHideIconClick(String folderName, ArrayList<Song> songs, int position);
    void onScrollDragging();

    void onFolderClick(String folderName, ArrayList<Song> songs, int position);

    void onEventMessage(String message);

    void onFolderLongClick(String folderPath, ArrayList<Song> songList, int position);
}
