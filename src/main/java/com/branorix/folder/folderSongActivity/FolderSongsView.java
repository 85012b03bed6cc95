/*
 * Defines what the song list presenter can ask of its screen: reading the launch intent, context,
 * activity and current rows; showing or hiding the list, empty view, progress, player and dialogs;
 * and drawing selection changes. The presenter reaches the screen only through these calls.
 */
package com.branorix.folder.folderSongActivity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.helpers.Song;

import java.util.ArrayList;

interface FolderSongsView {
   void navigateUp();

   Intent getLaunchIntent();

   void renameSong(Song song, String path);

   boolean isPlayerExpanded();

   void collapsePlayer();

   void hideList();

   void hideCleanMenuItem();

   void hideProgress();

   boolean isActionSheetShown();

   void clearSelectionUi();

   void hideEmptyView();

   void styleEmptyView();

   void showEmptyView();

   /**
    * Called with the full list or with a filtered copy from a search.
    */
   void showSongs(ArrayList<Song> songs);

   void showDeleteDialog(int count);

   void removeSong(Song song);

   /**
    * deleteSong navigates up when this reaches 0.
    */
   int getCount();

   void showProgress();

   void notifySongAdded(int position, Song song);

   void notifySongRemoved(int position, Song song);

   Context getContext();

   void expandSlideBar();

   void showPlayer();

   MenuItem getSearchMenuItem();

   void setSearchHint(int resId);

   void setTitle(String title);

   void setThemeResource(int themeRes);

   void setIndexBarVisibility(boolean visible);

   void setSelection(ArrayList<Song> selectedSongs);

   void updateSelection(ArrayList<Song> selectedSongs);

   void showCleanDialog();

   void showPlaylistDialog(ArrayList<Song> songs);

   void setUpList();

   void showList();

   void setUpToolbar();

   void onSongsDeleted();

   void showPlaybackControls();

   void setSelectionMode(boolean selectionMode, long playlistId);

   void setIcon(int icon);

   void showToast(int stringId);

   /**
    * Used for runOnUiThread, toasts and ringtone calls.
    */
   AppCompatActivity getActivity();

   /**
    * onSelectAll clones this list to build the selection.
    */
   ArrayList<Song> getSongs();
}
