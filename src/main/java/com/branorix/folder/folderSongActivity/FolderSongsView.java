package com.branorix.folder.folderSongActivity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.helpers.Song;

import java.util.ArrayList;

/**
 * Screen operations the presenter calls; the presenter drops its reference in onDestroy.
 */
interface FolderSongsView {
   void navigateUp();

   Intent getLaunchIntent();

   void renameSong(Song song, String path);

   boolean isSelectionMode();

   void stopPlayback();

   void showEmpty();

   void hideContent();

   void refreshList();

   boolean isSongsEmpty();

   void clearSelectionUi();

   void showRingtones();

   void showLoading();

   void showContent();

   void showSongs(ArrayList<Song> songs);

   void updateSelectionCountLabel(int count);

   void removeSong(Song song);

   /**
    * When this reaches zero after a single delete, the presenter navigates up.
    */
   int getCount();

   void hideKeyboard();

   void notifySongAdded(int position, Song song);

   void notifySongRemoved(int position, Song song);

   Context getContext();

   void expandSlideBar();

   void showPlayer();

   MenuItem getSearchMenuItem();

   void setSearchHint(int hint_songs);

   void setTitle(String titleForPosition);

   void setTitleResource(int titleRes);

   void setRefreshing(boolean refreshing);

   void setSelection(ArrayList<Song> selectedSongs);

   void updateSelection(ArrayList<Song> selectedSongs);

   void showCleanDialog();

   /**
    * Receives the presenter's selection list itself, not a copy.
    */
   void setSongs(ArrayList<Song> selectedSongs);

   void showSelection();

   void showPlayAll();

   void updateView();

   void dismissProgress();

   void hideSearch();

   void playPlaylist(boolean packageValidated, long id);

   void setIcon(int drawable);

   void showToast(int string);

   AppCompatActivity getActivity();

   /**
    * The presenter shallow-copies this list for select-all.
    */
   ArrayList<Song> getSongs();
}
