/*
 * Turns main-screen events from MainView into calls back on the view, reading and writing the sort
 * order, start page and theme through AppSettings. onInitialize imports a serialized folder list
 * into FolderDBHelper, loads songs and builds the views. Then, when the network is up and the
 * update dialog is not disabled, it subscribes to the Firebase Realtime Database value
 * version_code, whose listener compares that value with the local version and may ask the view for
 * an update dialog. onReturnToScreen repeats that subscription once onResume has run. onDestroy
 * stores the current tab as the next start page and detaches the listener.
 */
package com.branorix.mainScreen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.branorix.R;
import com.branorix.database.FolderDBHelper;
import com.branorix.folder.Folder;
import com.branorix.helpers.AppSettings;
import com.branorix.model.TextHolder;
import com.branorix.permissions.PermissionHelper;
import com.branorix.playback.PlayerControls;
import com.branorix.util.AppUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * This Presenter class is used to keep the business logic separated from the view.
 */
public class MainPresenter implements Presenter {
  /**
   * view, settings, disposables and playerControls are set to null in onDestroy, so no presenter
   * method that uses them may run afterwards.
   */
  private MainView view;
  /**
   * Only onNewIntent reads it, to require a player service before handling an intent.
   */
  private PlayerControls playerControls;

  private AppSettings settings;
  private FolderDBHelper folderDb;
  private CompositeDisposable disposables;
  /**
   * Set by onResume and never reset, so the version check in onReturnToScreen can only start after
   * the first resume.
   */
  private boolean resumed = false;
  /**
   * Wall-clock time of the last back press that reached the exit branch; starting at 0, the first
   * such press always shows the prompt.
   */
  private long lastBackTime;
  private DatabaseReference versionRef;
  private ValueEventListener versionListener;

  /**
   * new Handler() binds to the looper of the thread that builds the presenter; onDestroy drops
   * anything still posted to it.
   */
  private final Handler handler = new Handler();
  /**
   * Measured with elapsedRealtime, so changing the wall clock does not move the rapid-click
   * window.
   */
  private long lastClickTime;

  /**
   * On tab 0 the hint follows the song sort order, and an order outside the four cases leaves the
   * current hint unchanged; tab 1 gets the playlist hint and every other tab the folder hint.
   */
  private void updateSearchHint() {
    if (view.getCurrentTab() == 0) {
      switch (settings.getSongSortOrder()) {
        case "AllSongs":
          view.setSearchHint(R.string.str_search_songs_albums_artist);
          break;
        case "artist":
          view.setSearchHint(R.string.str_search_artist);
          break;
        case "Genre":
          view.setSearchHint(R.string.str_search_genre);
          break;
        case "album":
          view.setSearchHint(R.string.str_search_album_songs);
          break;
      }
    } else view.setSearchHint( view.getCurrentTab() == 1? R.string.str_search_playlist : R.string.str_search_folder);
  }

  /**
   * Imports folders from BranoRix/hiddenFolders.txt on external storage into the folder
   * database. Any failure, such as a missing file or bad content, is printed and ignored.
   */
  private void loadHiddenFolders() {
    // The folder is created even when the list file is absent; mkdir creates only the last path
    // element and its result is ignored.
    File root = new File(Environment.getExternalStorageDirectory().getPath() + "/BranoRix");
    if (!root.exists()) {
      root.mkdir();
    }
    File f = new File(root, "hiddenFolders.txt");
    try (FileInputStream fis = new FileInputStream(f)) {
      ObjectInputStream ois =
          new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException {
              String name = desc.getName();
              if (!name.equals(ArrayList.class.getName())
                  && !name.equals(Folder.class.getName())
                  && !name.startsWith("java.lang.")) {
                throw new InvalidClassException(name, "Unexpected class in folder list");
              }
              return super.resolveClass(desc);
            }
          };
      // The cast is unchecked: each element is cast to Folder only when read below, so a list
      // holding, say, String elements fails there with ClassCastException, caught by the second
      // catch.
      ArrayList<Folder> folders = (ArrayList<Folder>) ois.readObject();
      Folder tempFolder;

      for (int i = 0; i < folders.size(); i++) {
        tempFolder = folders.get(i);

        // don't add folders that already exist in the db
        if (!folderDb.hasFolder(Folder.class, tempFolder)) folderDb.saveFolder(tempFolder);
      }
      ois.close();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each call initializes Firebase with the view's context, takes a new reference to version_code
   * and adds the same listener; Firebase then calls onDataChange with the current value and again
   * on each change.
   */
  private void fetchRemoteConfig() {
    try {
      com.google.firebase.FirebaseApp.initializeApp(view.getContext());
      versionRef = FirebaseDatabase.getInstance().getReference("version_code");
      versionRef.addValueEventListener(versionListener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Returns true when called again within a second of the last accepted click
  private boolean isRapidClick() {
    // Example: accepted at 10000 ms, a call at 10500 returns true without moving lastClickTime,
    // and one at 11000 is accepted because 11000 minus 10000 is not below 1000.
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return true;

    lastClickTime = SystemClock.elapsedRealtime();
    return false;
  }

  /**
   * The constructor of the presenter.
   *
   * @param view View / Context for which the presenter is attached.
   */
  MainPresenter(
      MainView view,
      AppSettings settings,
      PlayerControls playerControls,
      FolderDBHelper folderDb) {
    this.view = view;
    this.settings = settings;
    this.folderDb = folderDb;
    this.disposables = new CompositeDisposable();
    this.playerControls = playerControls;
    // Versions are compared as floats. A local "1.9" against a remote "2.0" calls
    // showUpdateDialog, while an equal or lower remote value does nothing.
    versionListener =
        new ValueEventListener() {
          @Override
          public void onDataChange(DataSnapshot dataSnapshot) {
            // A missing node gives a null value and is ignored; toString lets both numeric and
            // string values through.
            if (dataSnapshot.getValue() == null) return;
            String onlineVersion = dataSnapshot.getValue().toString();
            // The callback can arrive after onDestroy has nulled view, so it returns then.
            if (view == null) return;
            String version = view.getLocalVersion();
            if (version == null) return;
            // Both strings must parse as floats, since Float.valueOf throws NumberFormatException
            // otherwise; an empty remote string is skipped first.
            if (onlineVersion != null
                && !onlineVersion.isEmpty()
                && (Float.valueOf(version) < Float.valueOf(onlineVersion)))
              view.showUpdateDialog();
          }

          @Override
          public void onCancelled(DatabaseError error) {
            System.out.println("The read failed: " + error.getCode());
          }
        };
  }

  public void onPause() {
    view.hideSlidingPanel();
  }

  /**
   * Checks run in the order drawer, search, selection, and the first one open consumes the press;
   * only when none is open does the exit logic run.
   */
  public void onBackPressed() {
    if (view.isDrawerOpen()) {
      view.logEvent("back_button_pressed");
      view.closeDrawer();
    } else if (view.isSearchOpen()) {
      view.logEvent("back_button_pressed");
      view.closeSearch();

    } else if (view.isSelectionMode()) {
      view.logEvent("back_button_pressed");
      view.exitMultiSelect();
    } else {
      // Example: a press at 5000 ms shows the prompt and stores 5000; a press at 5600 exits
      // because 6000 is greater than 5600, while one at 6200 shows the prompt again.
      if (lastBackTime + 1000 > System.currentTimeMillis())
        // double tapping the back button closes the app
        view.exitApp();
      else {
        view.logEvent("back_button_pressed");
        view.showExitPrompt();
      }
      // Stored on both the prompt and the exit path, so each press restarts the one-second window.
      lastBackTime = System.currentTimeMillis();
    }
  }

  public void reapplyTheme() {
    applyTheme(false);
  }

  public void updateUi() {
    view.resetView();
    view.resetFilters();
    view.updateMenu();
    view.updateTitle();
    view.setStartPage(settings.getStartPageIndex());
    view.refreshSortMenu();
    // Only "title_key" from getSongSortOrderPreference selects the title sort; any other value
    // calls setSortByArtist.
    if (settings.getSongSortOrderPreference().equals("title_key")) {
      view.showTitleSort();
    } else {
      view.setSortByArtist();
    }
  }

  /** The destroy method does the necessary cleanup in the presenter. */
  public void onDestroy() {
    // saveState must run first because it reads view, settings and disposables, which are nulled
    // below.
    saveState();
    disposables.clear();
    settings = null;
    view = null;
    disposables = null;
    playerControls = null;
    if (versionRef != null && versionListener != null) {
      versionRef.removeEventListener(versionListener);
    }
    versionListener = null;
    versionRef = null;
    handler.removeCallbacksAndMessages(null);
  }

  public void onResume() {
    resumed = true;
    view.loadSongs();
  }

  public void onSongChanged() {
    view.refreshSongList();
  }

  public void onSearchRequested() {
    view.showSearchBar();
  }

  public void disableUpdateDialog() {
    settings.setUpdateVersionDialogDisabled(true);
  }

  public void onCollapse() {
    // The header stays expanded only on tab 0 with the sort button visible; otherwise it
    // collapses.
    view.setExpanded(view.getCurrentTab() == 0 && view.isSortButtonVisible());
    view.logAction("Collapse");
  }

  public void onExpand() {
    view.expandHeader();
    updateSearchHint();
    view.logAction("Expand");
  }

  public void onSearchClosed() {
    view.requestPermissions();
  }

  public void onReturnToScreen() {
    updateSearchHint();
    // The version check needs all three: a prior onResume, a network, and the update dialog not
    // disabled through disableUpdateDialog.
    if (resumed)
      if (AppUtils.isNetworkAvailable(view.getContext().getApplicationContext())) {
        if (!settings.isUpdateVersionDialogDisabled()) {
          fetchRemoteConfig();
        }
      }
  }

  public void updateFavorite() {
    view.setSortButtonVisible(view.isSortButtonVisible());
  }

  public void onSortClicked() {
    view.showSortDialog();
  }

  public void onOpenPlayer() {
    view.openNowPlaying();
  }

  public void onNavigateUp() {
    view.showSearchBar();
  }

  public void handleLaunchIntent() {
    // Uses the intent the activity already holds; onNewIntent handles the new intent instead and
    // also needs a player service.
    if (view.getPendingAction() != null) {
      view.handleIntent(view.getIntent());
    }
  }

  public void saveState() {
    // Stores the current tab as the start page that updateUi restores through setStartPage.
    if (settings != null) settings.setStartPageIndex(view.getCurrentTab());
    disposables.clear();
  }

  public void onInitialize() {
    loadHiddenFolders();
    view.loadSongs();
    view.initViews();
    if (AppUtils.isNetworkAvailable(view.getContext().getApplicationContext())) {
      if (!settings.isUpdateVersionDialogDisabled()) {
        fetchRemoteConfig();
      }
    }
  }

  public void onLibraryOpened() {
    view.openLibrary();
  }

  public void onRateApp() {
    Context context = view.getContext();
    if (AppUtils.isNetworkAvailable(view.getContext()))
      try {
        // A failure to start the view intent, such as no app handling the URL, is caught and shown
        // as a toast.
        context.startActivity(
            new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.play_store_url, view.getPackageName()))));
      } catch (Exception e) {
        view.showToast(context.getString(R.string.str_unable_connect));
        e.printStackTrace();
      }
    else view.showToast(context.getResources().getString(R.string.str_no_internet));
  }

  public boolean isAllSongsMode() {
    return settings.getSongSortOrder().equals("AllSongs");
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Songs load only when both read and write storage permissions are granted; otherwise
    // permission is requested again.
    if (requestCode == MainActivity.STORAGE_REQUEST) {
      if (PermissionHelper.hasPermission(
              Manifest.permission.READ_EXTERNAL_STORAGE, view.getContext())
          && PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, view.getContext())) {
        view.loadSongs();
      } else {
        view.requestPermissions();
      }
    }

    // Forwarded for every request code, including the storage one handled above.
    if (view.hasActiveFragment()) {
      view.forwardActivityResult(requestCode, resultCode, data);
    }
  }

  public void onTabChanged(int tab) {
    view.setTab(tab);
    if (isAllSongsMode()) view.setSortButtonVisible(true);
    // Tab 3 opens the genre view; any other tab leaves multi-select if it is active.
    if (tab == 3) view.openGenreView();
    else if (view.isMultiSelect()) view.exitMultiSelect();
    if (view.getSearchMenuItem() != null) view.dismissMenu();
  }

  public void onMenuItemClicked(MenuItem item) {
    // The guard comes before the item switch, so any item is ignored within a second of the last
    // accepted menu click.
    if (isRapidClick()) return;
    switch (item.getItemId()) {
      case R.id.action_equalizer:
        view.openEqualizer();
        break;
      case R.id.action_shuffle:
        {
          view.logEvent("Song Shuffled");
          break;
        }
    }
  }

  public void onTextChanged(TextHolder text) {
    view.displayText(text);
  }

  public void onNewIntent(Intent intent) {
    // Requires both a player service and a pending action; otherwise the intent is dropped.
    if (playerControls.getService() != null && view.getPendingAction() != null) {

      view.handleIntent(intent);
    }
  }

  /**
   * The theme position is mapped to a theme style. reapplyTheme passes false.
   */
  private void applyTheme(boolean recreate) {
    view.applyTheme(AppUtils.themeResource(settings.getThemeSelectedPosition()), recreate);
  }
}
