/*
 * Drives a song list screen for a folder, album, artist, genre or playlist, with the screen
 * reached only through the FolderSongsView interface. loadFromIntent fills songs from the launch
 * intent, and the other handlers act on that list and on selectedSongs: they play, queue, delete,
 * rename, clean names or set a ringtone. Single-song actions read the song from the first row
 * stored in SongStateDBHelper, not from the selection. Most actions then send an analytics event
 * under "Folder" when folderMode is set, or else under the current sort order. After onDestroy the
 * view is null, so view calls must not come later.
 */
package com.branorix.folder.folderSongActivity;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;

import com.branorix.R;
import com.branorix.analytics.EventBusProvider;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.media.SongLoader;
import com.branorix.model.TextHolder;
import com.branorix.playback.PlayerControls;
import com.branorix.util.AppUtils;

import tracking.client.core.SongDataSource;
import tracking.client.core.TrackerEvent;

import io.reactivex.Observer;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class FolderSongsPresenter implements FolderSongsActions {

  /**
   * The displayed list; null until loadFromIntent meets a known extra, then changed in place by
   * deletions and by name cleaning.
   */
  private ArrayList<Song> songs;
  private SongDataSource tracker;
  /**
   * Emptied by assigning a new list rather than clearing it, so a list handed over via
   * setSelectedSongs is left as it was.
   */
  private ArrayList<Song> selectedSongs;
  /**
   * Set only by loadFromIntent and never reset to false; it picks the analytics category.
   */
  private boolean folderMode;
  private FolderSongsView view;
  /**
   * Created with no looper argument, so it posts to the looper of the thread that builds the
   * presenter; used for the delayed redisplay after name cleaning.
   */
  private final Handler handler = new Handler();
  /**
   * elapsedRealtime in milliseconds of the last accepted menu click; 0 at start, so the first
   * click is accepted.
   */
  private long lastClickTime;
  /**
   * Holds the name-cleaning subscription; disposed and set to null in onDestroy.
   */
  private io.reactivex.disposables.CompositeDisposable disposables;
  private final PlayerControls queue;
  private final SongStateDBHelper dbHelper;
  private final AppSettings settings;
  /**
   * Read from the album, artist or genre extra, defaulting to 0 when the extra holds no long.
   */
  private long categoryId;
  private long playlistId;

  public FolderSongsPresenter(SongDataSource tracker, FolderSongsView view, PlayerControls queue,
      AppSettings settings, SongStateDBHelper dbHelper) {
    selectedSongs = new ArrayList<>();
    this.tracker = tracker;
    this.view = view;
    this.queue = queue;
    this.settings = settings;
    this.dbHelper = dbHelper;
    this.disposables = new io.reactivex.disposables.CompositeDisposable();
  }

  /**
   * Acts only if the stored song's file exists; when it is the song now playing, a toast is shown
   * instead. A missing file does nothing, and a failed read of the stored row is only printed.
   */
  private void deleteCurrentSong() {
    try {
      Song song = dbHelper.getFirstSong(Song.class);
      String path = com.branorix.util.SongListUtils.getFilePathById(view.getContext(), song.getId());
      File file = new File(path);
      if (file.exists()) {
        Song currentSong = queue.getCurrentSong();
        if (currentSong != null) {
          if (!currentSong.equals(song)) {
            deleteSong(song);
          } else {
            view.showToast(R.string.str_song_is_in_use);
          }
        } else {
          deleteSong(song);
        }
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Rejected clicks do not move lastClickTime. For example, a click at 5000 ms is accepted and
   * stored; one at 5600 is rejected (600 < 1000); one at 6001 is accepted.
   */
  private boolean isClickTooFast() {
    long SYSTEM_INTERVAL = 1000;
    if (SystemClock.elapsedRealtime() - lastClickTime < SYSTEM_INTERVAL) {
      return true;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    return false;
  }

  /**
   * A null list skips showSongs. Null and empty lists both hide the list and the clean menu item.
   */
  private void loadSongs() {
    view.setUpList();
    view.styleEmptyView();
    if (songs != null) {
      view.showSongs(songs);
    }
    if (songs != null && songs.size() > 0) {
      view.showList();
      view.showEmptyView();
    } else {
      view.hideList();
      view.hideCleanMenuItem();
    }
  }

  /**
   * Back is handled in order of priority: collapse an expanded player first, then drop the
   * selection, and only then leave the screen.
   */
  @Override public void onBackPressed() {
    if (view.isPlayerExpanded()) {
      view.collapsePlayer();
    } else if (view.isActionSheetShown()) {
      selectedSongs = new ArrayList<>();
      view.clearSelectionUi();
    } else {
      view.navigateUp();
    }
  }

  @Override public void onScrollIdle() {
    view.setIndexBarVisibility(false);
  }

  /**
   * The selection is cleared before tracking. The sort-order cases match only "album", "artist"
   * and "Genre" exactly; any other order sends no event.
   */
  @Override public void onSavePlaylist() {
    // refresh play list
    EventBusProvider.getBus().post("PlayList_Refresh");
    selectedSongs = new ArrayList<>();
    view.clearSelectionUi();
    String category;
    if (folderMode) {
      category = "Folder";
      TrackerEvent event = new TrackerEvent();
      event.put(category, "PlaylistSaved");
      tracker.track("FolderSongsScreen", event);
    } else {
      switch (settings.getSongSortOrder()) {
        case "album": {
          category = "Album";
          TrackerEvent event = new TrackerEvent();
          event.put(category, "PlaylistSaved");
          tracker.track("FolderSongsScreen", event);
          break;
        }
        case "artist": {
          category = "Artist";
          TrackerEvent event = new TrackerEvent();
          event.put(category, "PlaylistSaved");
          tracker.track("FolderSongsScreen", event);
          break;
        }
        case "Genre": {
          category = "Genre";
          TrackerEvent event = new TrackerEvent();
          event.put(category, "PlaylistSaved");
          tracker.track("FolderSongsScreen", event);
          break;
        }
      }
    }
  }

  /**
   * With nothing selected, the song deleted is the one stored in the database, not one from the
   * list.
   */
  @Override public void onDeleteSelected() {
    if (selectedSongs.size() > 0) {
      deleteSelectedSongs();
    } else {
      deleteCurrentSong();
    }
  }

  @Override public void onCleanConfirmed() {
    view.showPlaybackControls();
    cleanSongNamesAsync();
  }

  @Override public boolean isFolderMode() {
    return folderMode;
  }

  @Override public void onDeleteClick() {
    view.showDeleteDialog(selectedSongs.size());
  }

  @Override public void onSelectAll() {
    // ArrayList.clone gives a shallow copy, so later toggles change the selection and not the
    // view's own list.
    selectedSongs = (ArrayList<Song>) view.getSongs().clone();
    view.setSelection(selectedSongs);
  }

  @Override public void onClearSelection() {
    selectedSongs = new ArrayList<>();
    view.clearSelectionUi();
  }

  /**
   * Unlike onClearSelection, this keeps selection mode by passing an empty list to setSelection.
   */
  @Override public void onDeselectAll() {
    selectedSongs = new ArrayList<>();
    view.setSelection(selectedSongs);
  }

  /**
   * The queue gets the old list before selectedSongs is replaced, so the enqueued list is not
   * emptied afterwards.
   */
  @Override public void onAddToQueue() {
    queue.enqueueSongs(selectedSongs);
    selectedSongs = new ArrayList<>();
    view.clearSelectionUi();
  }

  @Override public void onCancelSelection() {
    selectedSongs = new ArrayList<>();
    view.clearSelectionUi();
  }

  /**
   * The delayed redisplay in cleanSongNamesAsync checks for a null view because of this.
   */
  @Override public void onDestroy() {
    view = null;
    disposables.dispose();
    disposables = null;
  }

  @Override public void onScrollSettling() {

  }

  @Override public void onAddToPlaylist() {
    view.showPlaylistDialog(selectedSongs);
  }

  /**
   * Extras are tested in a fixed order and only the first match loads songs; with none of them,
   * songs keeps its value and loadSongs is not called. A missing id reads as 0. The title falls
   * back to the app name, and a null intent does nothing beyond hiding the empty view.
   */
  @Override public void loadFromIntent() {
    view.hideEmptyView();
    Intent intent = view.getLaunchIntent();
    if (intent != null) {
      String categoryName = intent.hasExtra("title") ? intent.getStringExtra("title")
          : view.getContext().getString(R.string.app_name);
      if (intent.hasExtra("Song_List")) {
        songs = intent.getParcelableArrayListExtra("Song_List");
        // The list arrives ready in the intent, so it is shown straight away; the query branches
        // below go through runOnUiThread.
        loadSongs();
      } else if (intent.hasExtra("Album_ID")) {
        categoryId = intent.getLongExtra("Album_ID", 0);
        songs = SongLoader.getSongsFromCursor(view.getActivity(),
            SongLoader.queryAlbumSongs(view.getActivity(), categoryId));
        view.getActivity().runOnUiThread(() -> loadSongs());
      } else if (intent.hasExtra("Artist_ID")) {
        categoryId = intent.getLongExtra("Artist_ID", 0);
        songs = SongLoader.getSongsFromCursor(view.getActivity(),
            SongLoader.queryArtistSongs(view.getActivity(), categoryId));
        view.getActivity().runOnUiThread(() -> loadSongs());
      } else if (intent.hasExtra("Genre_ID")) {
        categoryId = intent.getLongExtra("Genre_ID", 0);
        songs = (ArrayList<Song>) SongLoader.querySongsInGenre(view.getActivity(), categoryId,
            null, null);
        view.getActivity().runOnUiThread(() -> loadSongs());
      } else if (intent.hasExtra("PlayList_ID")) {
        playlistId = intent.getLongExtra("PlayList_ID", 0);
        // Loads the full sorted song list rather than a playlist query, then opens selection mode
        // tied to playlistId.
        songs = SongLoader.getSortedSongs(view.getActivity(), null);
        view.getActivity().runOnUiThread(() -> loadSongs());
        view.setSelectionMode(true, playlistId);
      }

      if (intent.hasExtra("folder_songs")) {
        folderMode = true;
      } else {
        // The toolbar icon follows the sort order only outside folder mode; other orders set no
        // icon.
        switch (settings.getSongSortOrder()) {
          case "album":
            view.setIcon(R.drawable.album_theme);
            break;
          case "artist":
            view.setIcon(R.drawable.artist_theme);
            break;
          case "Genre":
            view.setIcon(R.drawable.genre_theme);
            break;
        }
      }
      view.setUpToolbar();
      view.setTitle(categoryName);
    }
  }

  @Override public void updateSearchHint() {
    if (view.getSearchMenuItem() != null) {
      view.setSearchHint(R.string.str_search_songs);
    }
    // The progress indicator is shown only outside folder mode.
    if (!folderMode) {
      view.showProgress();
    }
  }

  @Override public void applyTheme() {
    view.setThemeResource(AppUtils.themeResource(settings.getThemeSelectedPosition()));
  }

  /**
   * Files are deleted only for selected songs whose file exists and that are not the one now
   * playing, and only those leave the list shown. songs must be non-null here.
   */
  private void deleteSelectedSongs() {
    // After the loop, the view is rebuilt from songs, which deleteSelectedSong has already shrunk,
    // and "Song Refresh" tells other listeners to reload.
    view.showPlaybackControls();
    for (int i = 0; i < selectedSongs.size(); i++) {
      Song song = selectedSongs.get(i);
      String path = com.branorix.util.SongListUtils.getFilePathById(view.getContext(), song.getId());
      File file = new File(path);
      if (file.exists()) {
        Song currentSong = queue.getCurrentSong();
        if (currentSong != null) {
          if (!currentSong.equals(song)) {
            deleteSelectedSong(song);
          }
        } else {
          deleteSelectedSong(song);
        }
      }
    }
    view.onSongsDeleted();
    selectedSongs = new ArrayList<>();
    view.setUpList();
    view.showSongs(songs);
    view.clearSelectionUi();
    view.hideProgress();
    EventBusProvider.getBus().post("Song Refresh");
    String category;
    if (folderMode) {
      category = "Folder";
      TrackerEvent event = new TrackerEvent();
      event.put(category, "MultipleSongsDeleted");
      tracker.track("FolderSongsScreen", event);
    } else {
      switch (settings.getSongSortOrder()) {
        case "album": {
          category = "Album";
          TrackerEvent event = new TrackerEvent();
          event.put(category, "MultipleSongsDeleted");
          tracker.track("FolderSongsScreen", event);
          break;
        }
        case "artist": {
          category = "Artist";
          TrackerEvent event = new TrackerEvent();
          event.put(category, "MultipleSongsDeleted");
          tracker.track("FolderSongsScreen", event);
          break;
        }
        case "Genre": {
          category = "Genre";
          TrackerEvent event = new TrackerEvent();
          event.put(category, "MultipleSongsDeleted");
          tracker.track("FolderSongsScreen", event);
          break;
        }
      }
    }
  }

  @Override public void onOptionsItemSelected(MenuItem item) {
    // The one-second throttle covers every item, including home.
    if (isClickTooFast()) {
      return;
    }
    switch (item.getItemId()) {
      case R.id.action_clean:
        view.showCleanDialog();
        break;
      case R.id.action_shuffle:
        // Shuffle queues the whole list, turns shuffle on and clears the playlist name so playback
        // is not treated as a playlist.
        queue.resetPlayer(view.getContext());
        settings.setPlayListName("");
        settings.setPlayingPlayList(false);
        queue.setQueue(songs);
        queue.setShuffle(true);
        view.showPlayer();
        break;
      case android.R.id.home:
        view.navigateUp();
        break;
    }
  }

  @Override public void onSongClick(Song song, int position) {
    // While a selection exists, a click toggles the song; removing the last one leaves selection
    // mode.
    if (selectedSongs.size() > 0) {
      if (selectedSongs.contains(song)) {
        selectedSongs.remove(song);
        view.notifySongRemoved(position, song);
      } else {
        selectedSongs.add(song);
        view.notifySongAdded(position, song);
      }

      if (selectedSongs.size() == 0) {
        view.clearSelectionUi();
      }
    } else {
      // Otherwise the whole list becomes the queue, with playlist state reset (name "", id 0) and
      // shuffle off.
      queue.resetPlayer(view.getContext());
      settings.setPlayListName("");
      settings.setPlaylistId(0L);
      settings.setPlayingPlayList(false);
      queue.setQueue(songs);
      queue.setShuffle(false);
      // Showing the player, adding the song and sending the analytics event all depend on a
      // non-zero queue size.
      if (queue.getQueueSize() != 0) {
        view.showPlayer();
        queue.skipToSong(song);
        String category;
        if (folderMode) {
          category = "Folder";
          TrackerEvent event = new TrackerEvent();
          event.put(category, "SongClickPlay");
          tracker.track("FolderSongsScreen", event);
        } else {
          switch (settings.getSongSortOrder()) {
            case "album": {
              category = "Album";
              TrackerEvent event = new TrackerEvent();
              event.put(category, "SongClickPlay");
              tracker.track("FolderSongsScreen", event);
              break;
            }
            case "artist": {
              category = "Artist";
              TrackerEvent event = new TrackerEvent();
              event.put(category, "SongClickPlay");
              tracker.track("FolderSongsScreen", event);
              break;
            }
            case "Genre": {
              category = "Genre";
              TrackerEvent event = new TrackerEvent();
              event.put(category, "SongClickPlay");
              tracker.track("FolderSongsScreen", event);
              break;
            }
          }
        }
      }
    }
  }

  @Override public void onScrollDragging() {
    view.setIndexBarVisibility(true);
  }

  // Renames each song's file after its title, then redisplays the list once all are done. A copy
  // is walked, as onNext changes songs on the main thread while the walk goes on.
  private void cleanSongNamesAsync() {
    // subscribeOn puts only the emission on the io thread; observeOn runs every callback on the
    // main thread.
    io.reactivex.Observable.fromIterable(new ArrayList<>(songs)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Observer<Song>() {
          @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // Added to disposables, on which onDestroy calls dispose() before nulling it.
            disposables.add(d);
          }

          @Override public void onNext(Song song) {
            String file = AppUtils.cleanTitle(song.getTitle());
            boolean renamed = AppUtils.renameSongFile(view.getContext(), song, file);
            if (renamed) {
              // Removing the song and adding it back at its old index keeps its place in the list;
              // for example, a song at index 3 stays at index 3 with its cleaned title.
              int index = songs.indexOf(song);
              songs.remove(song);
              song.setTitle(AppUtils.cleanTitle(song.getTitle()));
              songs.add(index, song);
            }
          }

          // Errors are printed and then treated as completion, so the progress is still hidden and
          // the list redrawn.
          @Override public void onError(Throwable t) {
            t.printStackTrace();
            onComplete();
          }

          @Override public void onComplete() {
            // Redisplays one second after completion, on the handler's thread.
            handler.postDelayed(() -> {
              if (view != null) {
                view.hideProgress();
                view.showSongs(songs);
              }
            }, 1000);
          }
        });
  }

  @Override public void onSearchQuery(TextHolder textHolder) {
    // A null or empty list leaves the display as it is. An empty query matches every title,
    // because contains("") is true.
    if (songs != null && songs.size() > 0) {
      ArrayList<Song> songList = filterSongs(songs, textHolder.getText());
      view.showSongs(songList);
    }
  }

  /**
   * The match is case-insensitive and ignores position, and order is kept. For example, "Love"
   * matches "Glove Song" because "glove song" contains "love".
   */
  private static ArrayList<Song> filterSongs(ArrayList<Song> songs, String newText) {
    newText = newText.toLowerCase();
    ArrayList<Song> filteredSongs = new ArrayList<>();
    for (Song song : songs) {
      String title = song.getTitle().toLowerCase();
      if (title.contains(newText)) {
        filteredSongs.add(song);
      }
    }
    return filteredSongs;
  }


  @Override public void onEventMessage(String message) {
    // Messages arrive as plain strings; any text not matched below is ignored.
    switch (message) {
      case "Folder Set Song RingTone":
        // 200 is the request code handled in onWriteSettingsResult
        AppUtils.setRingtone(view.getActivity(), queue, dbHelper, 200);
        String category;
        if (folderMode) {
          category = "Folder";
          TrackerEvent event = new TrackerEvent();
          event.put(category, "RingToneSet");
          tracker.track("FolderSongsScreen", event);
        } else {
          switch (settings.getSongSortOrder()) {
            case "album": {
              category = "Album";
              TrackerEvent event = new TrackerEvent();
              event.put(category, "RingToneSet");
              tracker.track("FolderSongsScreen", event);
              break;
            }
            case "artist": {
              category = "Artist";
              TrackerEvent event = new TrackerEvent();
              event.put(category, "RingToneSet");
              tracker.track("FolderSongsScreen", event);
              break;
            }
            case "Genre": {
              category = "Genre";
              TrackerEvent event = new TrackerEvent();
              event.put(category, "RingToneSet");
              tracker.track("FolderSongsScreen", event);
              break;
            }
          }
        }
        break;
      case "Folder Song Delete":
        // This case only opens the delete dialog for one song.
        view.showDeleteDialog(1);
        break;
      case "Folder Song Rename":
        try {
          // The stored row is cleared only after the view has been asked to rename, and the event
          // is sent; an SQLException skips both.
          Song song = dbHelper.getFirstSong(Song.class);
          String path = com.branorix.util.SongListUtils.getFilePathById(view.getContext(), song.getId());
          view.renameSong(song, path);
          dbHelper.clearSongs(Song.class);
          if (folderMode) {
            category = "Folder";
            TrackerEvent event = new TrackerEvent();
            event.put(category, "SongRenamed");
            tracker.track("FolderSongsScreen", event);
          } else {
            switch (settings.getSongSortOrder()) {
              case "album": {
                category = "Album";
                TrackerEvent event = new TrackerEvent();
                event.put(category, "SongRenamed");
                tracker.track("FolderSongsScreen", event);
                break;
              }
              case "artist": {
                category = "Artist";
                TrackerEvent event = new TrackerEvent();
                event.put(category, "SongRenamed");
                tracker.track("FolderSongsScreen", event);
                break;
              }
              case "Genre": {
                category = "Genre";
                TrackerEvent event = new TrackerEvent();
                event.put(category, "SongRenamed");
                tracker.track("FolderSongsScreen", event);
                break;
              }
            }
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
        break;
      case "Expand slide bar":
        view.expandSlideBar();
        break;
    }
  }

  /**
   * Nothing changes unless the file delete succeeds. Database errors are printed and do not undo
   * the queue or list removal.
   */
  private void deleteSelectedSong(Song song) {
    if (AppUtils.deleteSongFile(view.getContext(), song)) {
      queue.removeFromQueue(song);
      songs.remove(song);
      try {
        RecentlyPlayedDBHelper.getInstance(view.getContext())
            .deleteSong(Song.class, song);
        dbHelper.clearSongs(Song.class);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      queue.removeFromQueue(song);
    }
  }

  @Override public void onWriteSettingsResult(int requestCode) {
    // The stored song is applied only for request 200 and only once write-settings permission is
    // granted; the row is cleared before applying.
    if (requestCode == 200) {
      if (AppUtils.canWriteSettings(view.getContext())) {
        try {
          Song song = dbHelper.getFirstSong(Song.class);
          dbHelper.clearSongs(Song.class);
          AppUtils.applyRingtone(view.getActivity(), song);
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Same deletion as deleteSelectedSong. It then removes the row from the view, shows a toast,
   * posts "Song Refresh" and navigates up once the view's count reaches zero.
   */
  private void deleteSong(Song song) {
    if (AppUtils.deleteSongFile(view.getContext(), song)) {
      queue.removeFromQueue(song);
      try {
        RecentlyPlayedDBHelper.getInstance(view.getContext())
            .deleteSong(Song.class, dbHelper.getFirstSong(Song.class));
        dbHelper.clearSongs(Song.class);
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      queue.removeFromQueue(song);
      view.removeSong(song);
      AppUtils.showToast(view.getActivity(), view.getActivity().getString(R.string.str_deleted, song.getTitle()));
      EventBusProvider.getBus().post("Song Refresh");
      // The screen is left once the view reports no rows remaining.
      if (view.getCount() == 0) {
        view.navigateUp();
      }
      String category;
      if (folderMode) {
        category = "Folder";
        TrackerEvent event = new TrackerEvent();
        event.put(category, "SongDeleted");
        tracker.track("FolderSongsScreen", event);
      } else {
        switch (settings.getSongSortOrder()) {
          case "album": {
            category = "Album";
            TrackerEvent event = new TrackerEvent();
            event.put(category, "SongDeleted");
            tracker.track("FolderSongsScreen", event);
            break;
          }
          case "artist": {
            category = "Artist";
            TrackerEvent event = new TrackerEvent();
            event.put(category, "SongDeleted");
            tracker.track("FolderSongsScreen", event);
            break;
          }
          case "Genre": {
            category = "Genre";
            TrackerEvent event = new TrackerEvent();
            event.put(category, "SongDeleted");
            tracker.track("FolderSongsScreen", event);
            break;
          }
        }
      }
    }
  }

  /**
   * Unlike onSongClick, this updates the selection display on each toggle and works even when
   * nothing was selected before.
   */
  @Override public void toggleSelection(Song song, int position) {
    if (selectedSongs.contains(song)) {
      selectedSongs.remove(song);
      view.notifySongRemoved(position, song);
    } else {
      selectedSongs.add(song);
      view.notifySongAdded(position, song);
    }

    if (selectedSongs.size() > 0) {
      view.updateSelection(selectedSongs);
    } else {
      selectedSongs = new ArrayList<>();
      view.clearSelectionUi();
    }
  }

  @Override public void setSelectedSongs(ArrayList<Song> selection) {
    // Stores the caller's list itself, so later toggles change that list.
    this.selectedSongs = selection;
  }
}
