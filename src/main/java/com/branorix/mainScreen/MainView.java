/*
 * Screen operations MainPresenter relies on. They include queries about current state, such as
 * tab, open drawer, search or selection mode, sort button, pending action and local version, and
 * commands that change the screen, show dialogs and toasts, log events, request permissions and
 * forward intents or activity results.
 */
package com.branorix.mainScreen;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.branorix.model.TextHolder;

interface MainView {

  String getPendingAction();

  Intent getIntent();

  Context getContext();

  boolean isSortButtonVisible();

  void setSortButtonVisible(boolean visible);

  void dismissMenu();

  void updateMenu();

  MenuItem getSearchMenuItem();

  void showToast(String message);

  void openNowPlaying();

  void loadSongs();

  void openGenreView();

  void showSearchBar();

  void updateTitle();

  void showSortDialog();

  void showExitPrompt();

  void closeSearch();

  void applyTheme(int themeRes, boolean recreate);

  void setStartPage(int position);

  boolean isSearchOpen();

  void refreshSongList();

  void displayText(TextHolder text);

  void setExpanded(boolean expanded);

  void openLibrary();

  void hideSlidingPanel();

  void showUpdateDialog();

  void resetView();

  void handleIntent(Intent intent);

  boolean hasActiveFragment();

  void initViews();

  void setSearchHint(int stringRes);

  void setSortByArtist();

  void openEqualizer();

  void expandHeader();

  void resetFilters();

  boolean isDrawerOpen();

  void closeDrawer();

  void forwardActivityResult(int requestCode, int resultCode, Intent data);

  void logEvent(String event);

  void setTab(int tabIndex);

  boolean isMultiSelect();

  void exitMultiSelect();

  void requestPermissions();

  /**
   * On 0 MainPresenter picks search hints by song sort order, 1 gets playlist hints, 3 opens the
   * genre view, and the value is saved as the start page.
   */
  int getCurrentTab();

  /**
   * Parsed with Float.valueOf by the version listener, so it must be numeric such as "1.9"; null
   * skips the check.
   */
  String getLocalVersion();

  public void refreshSortMenu();

  void showTitleSort();

  void exitApp();

  public void logAction(String action);

  public boolean isSelectionMode();

  public String getPackageName();
}
