package com.branorix.songlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.analytics.EventBusProvider;
import com.branorix.databinding.HomeBinding;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongEditor;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.mainScreen.MainActivity;
import com.branorix.model.CountHolder;
import com.branorix.model.MediaInfo;
import com.branorix.model.TextHolder;
import com.branorix.permissions.PermissionHelper;
import com.branorix.playback.PlaybackFragment;
import com.branorix.playback.PlayerControls;
import com.branorix.playback.PlayerManager;
import com.branorix.sleeptimer.PlaylistDialog;
import com.branorix.songlist.plain.SongAdapter;
import com.branorix.songlist.sorted.SortedSongAdapter;
import com.branorix.util.AppUtils;
import com.branorix.util.SongListUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import tracking.client.core.SongDataSource;
import tracking.client.core.TrackerEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongListFragment extends PlaybackFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        PlaylistView, SongEditor, AppBarLayout.OnOffsetChangedListener {
    /**
     * Analytics source taken from the application object in onAttach. Every track call in this
     * class reports under the "AllSongs" category except removeDeletedSong, which uses
     * "AllSongsMenu".
     */
    SongDataSource analytics;
    /**
     * Song that the bottom-sheet options act on. showAlbumOptions, showGenreOptions, removeSong
     * and showSongOptions set it before showing the sheet, and the option cases in onClick read it
     * after the sheet closes.
     */
    Song selectedSong;
    /**
     * Built once in setUpViews and reused for every song; both dismissBottomSheet and
     * closeBottomSheet check it for null and for isShowing before dismissing.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * The eight option rows (this one through appendOption) come from the same inflated sheet
     * view. Each has this fragment as its click listener, and the options methods switch them
     * between VISIBLE and GONE to build either the category menu or the single-song menu.
     */
    LinearLayout deleteOption;
    LinearLayout ringtoneOption;
    LinearLayout shareOption;
    LinearLayout infoOption;
    LinearLayout renameOption;
    LinearLayout playSongsOption;
    LinearLayout addToPlaylistOption;
    LinearLayout appendOption;
    /**
     * Set by openPlayer() and consumed once by expandSlideBar(), which expands the sliding panel and clears the flag.
     */
    boolean pendingExpand = false;
    /**
     * Host activity cached in onAttach and nulled in onDestroy. Most methods dereference it
     * directly, so they are only usable between those two callbacks.
     */
    private AppCompatActivity activity;
    /**
     * Receives nearly every user action and lifecycle step; created in onAttach and set to null in
     * onDestroy after its own onDestroy has run.
     */
    private PlaybackController presenter;
    /**
     * Adapter behind tabs 0, 4 and 5 (all songs, recently played, recently added), as
     * setDeviceConnected shows. It is the one whose selection is toggled with setShowCheckboxes
     * rather than setSelectionMode.
     */
    private SongListAdapter allSongsAdapter;
    private SongAdapter artistSongsAdapter;
    /**
     * Fully qualified because this SongListAdapter lives in another package and its simple name
     * clashes with the adapter used for allSongsAdapter.
     */
    private com.branorix.songs.adapter.SongListAdapter genreSongsAdapter;
    private SortedSongAdapter albumSongsAdapter;
    private AppSettings settings;
    private HomeBinding binding;
    /**
     * List last handed to showAllSongs. removeDeletedSong and removeDeletedSongs remove from it as
     * well as from the adapter so the two stay in step.
     */
    private List<Song> allSongs;
    /**
     * Last list passed to showGenres, kept so the genre adapter and this field refer to the same
     * list.
     */
    private ArrayList<Song> genreSongs;
    /**
     * Connected state set by setDeviceConnected. Each setUp*Adapter reads it so a freshly built
     * adapter starts in the matching selection mode, and both action-sheet methods branch on it.
     */
    private boolean connected;
    /**
     * Shared helper instance obtained in onAttach; the option cases in onClick and the delete
     * dialog's cancel button store or clear song state through it.
     */
    private SongStateDBHelper songStateDbHelper;
    /**
     * Player singleton from PlayerManager; only the rename option uses it, to update the song in
     * the queue.
     */
    private PlayerControls player;
    /**
     * Passes only scroll-state changes to the presenter; it is attached to the list once, in
     * setUpViews.
     */
    RecyclerView.OnScrollListener scrollListener
            = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Each of the three RecyclerView scroll states maps to its own presenter call; any
            // other value is ignored.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    presenter.onScrollIdle();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    presenter.onScrollDragging();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    presenter.onScrollSettling();
                    break;
            }
        }

        // Calls only super, so per-pixel scroll movement reaches nothing here; only the state
        // changes above do.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Returns to the all-songs view. The menu is dismissed only when the host is a MainActivity,
     * and the presenter is told tab 0. Tab highlights are not touched here; callers reset them
     * with hideTabIndicators.
     */
    private void showAllSongsTab() {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).dismissMenu();
        }
        presenter.onTabSelected(0);
    }

    /**
     * Private twin of closeBottomSheet with the same checks; the tab clicks in onClick call this
     * one.
     */
    private void dismissBottomSheet() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Puts all five category tabs into the unselected look: icons GONE, labels gray and dividers
     * INVISIBLE. INVISIBLE keeps each divider's space, so the tab strip does not shift when one is
     * highlighted.
     */
    private void hideTabIndicators() {
        binding.albumImage.setVisibility(View.GONE);
        binding.artistImage.setVisibility(View.GONE);
        binding.genreImage.setVisibility(View.GONE);
        binding.recentlyAddedImage.setVisibility(View.GONE);
        binding.recentlyPlayedImage.setVisibility(View.GONE);

        binding.genreText.setTextColor(getResources().getColor(R.color.gray));
        binding.genreDivider.setVisibility(View.INVISIBLE);

        binding.albumText.setTextColor(getResources().getColor(R.color.gray));
        binding.albumDivider.setVisibility(View.INVISIBLE);

        binding.artistText.setTextColor(getResources().getColor(R.color.gray));
        binding.artistDivider.setVisibility(View.INVISIBLE);

        binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.gray));
        binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

        binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.gray));
        binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);

    }

    /**
     * Posted with a 100 ms delay so the scroll runs after the current click has finished changing
     * tab visibilities. The null checks cover calls made after onDestroy has cleared binding.
     */
    private void scrollTabsToStart() {
        if (binding != null && binding.headerScrollView != null) {
            binding.headerScrollView.postDelayed(() -> binding.headerScrollView.fullScroll(View.FOCUS_LEFT), 100);
        }
    }

    /**
     * Album, artist and recently played scroll the strip to its start; genre and recently added
     * scroll to its end.
     */
    private void scrollTabsToEnd() {
        if (binding != null && binding.headerScrollView != null) {
            binding.headerScrollView.postDelayed(() -> binding.headerScrollView.fullScroll(View.FOCUS_RIGHT), 100);
        }
    }

    /**
     * Only the all-songs adapter has a popup menu to close here.
     */
    @Override
    public void dismissPopupMenu() {
        allSongsAdapter.dismissPopupMenu();
    }

    @Override
    public void hideContent() {
        binding.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        binding.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void registerEvents() {
        EventBusProvider.getBus().register(this);

    }


    @Override
    public void showHeaderProgress() {
        binding.headerProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Artist view uses a one-column grid. The adapter's selection mode follows the current
     * connected flag, and the list is made visible straight away.
     */
    @Override
    public void setUpArtistAdapter() {
        // A new adapter is built on every call, so any earlier artist adapter is simply replaced.
        artistSongsAdapter = new SongAdapter(activity, analytics);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        binding.recyclerView.setLayoutManager(layoutManager);
        artistSongsAdapter.setSelectionMode(connected);
        binding.recyclerView.setAdapter(artistSongsAdapter);
        binding.recyclerView.setVisibility(View.VISIBLE);
        artistSongsAdapter.setListener(this);

    }

    @Override
    public void hideHeaderProgress() {
        // Counterpart of showHeaderProgress; GONE frees the header progress view's space.
        binding.headerProgress.setVisibility(View.GONE);

    }

    /**
     * Unlike setUpArtistAdapter and setUpGenreAdapter, this leaves the list hidden. It stays hidden until showContent() shows it again.
     */
    @Override
    public void setUpAlbumAdapter() {
        // Same one-column grid setup as the artist tab, built fresh each time.
        albumSongsAdapter = new SortedSongAdapter(activity, analytics);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(albumSongsAdapter);
        albumSongsAdapter.setSelectionMode(connected);
        binding.recyclerView.setVisibility(View.GONE);
        albumSongsAdapter.setListener(this);
    }

    /**
     * super runs first, then the presenter is shut down before its field is cleared. After this,
     * methods that dereference activity, binding or presenter cannot be called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run before presenter is set to null on the next lines.
        presenter.onDestroy();
        activity = null;
        binding = null;
        allSongs = null;
        presenter = null;
        // Each adapter is released before its field is nulled, and only when it was ever built.
        if (albumSongsAdapter != null)
            albumSongsAdapter.release();
        if (artistSongsAdapter != null)
            artistSongsAdapter.release();
        songStateDbHelper = null;
        player = null;
        if (allSongsAdapter != null)
            allSongsAdapter.release();
        allSongsAdapter = null;
        albumSongsAdapter = null;
        artistSongsAdapter = null;
    }

    /**
     * Interface version of dismissBottomSheet with the same checks, used by the presenter-facing
     * option cases in onClick.
     */
    @Override
    public void closeBottomSheet() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void unregisterEvents() {
        // Pairs with registerEvents; after this the String, TextHolder and CountHolder events no
        // longer reach the presenter.
        EventBusProvider.getBus().unregister(this);

    }

    /**
     * Like onResume, onStart and onStop below, this calls super first and then the presenter
     * method of the same name.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }


    /**
     * Shows the play label and hides the tab strip; collapseList and onTabChangeEvent undo this.
     */
    @Override
    public void expandList() {
        binding.playLabel.setVisibility(View.VISIBLE);
        binding.headerScrollView.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }


    @Override
    public void refreshSongs() {
        // Makes the same presenter call as a pull-to-refresh, without logging an event.
        presenter.reloadTab();
    }

    /**
     * Checked-state callbacks come in pairs per adapter. selectSongAt, selectGenreAt, selectAlbumAt and selectArtistAt set the flag to true for
     * all songs, genre, album and artist. The deselect methods set it to false. Each then refreshes that
     * one position.
     */
    @Override
    public void selectSongAt(int position, Song checkedSong) {
        // Marks the row's song selected and redraws only that position rather than the whole list.
        checkedSong.setSelected(true);
        allSongsAdapter.notifyItemChanged(position);
    }

    /**
     * Genre view uses the same one-column grid, but its adapter takes this fragment through
     * setClickListener rather than setListener.
     */
    @Override
    public void setUpGenreAdapter() {
        genreSongsAdapter = new com.branorix.songs.adapter.SongListAdapter(activity, analytics);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        binding.recyclerView.setLayoutManager(layoutManager);
        genreSongsAdapter.setSelectionMode(connected);
        binding.recyclerView.setAdapter(genreSongsAdapter);
        binding.recyclerView.setVisibility(View.VISIBLE);
        genreSongsAdapter.setClickListener(this);

    }

    @Override
    public void selectGenreAt(int position, Song checkedSong) {
        // Same pattern as selectSongAt, against the genre adapter.
        checkedSong.setSelected(true);
        genreSongsAdapter.notifyItemChanged(position);
    }

    /**
     * The cast holds for every setup here because GridLayoutManager extends LinearLayoutManager.
     * When the list is empty this returns RecyclerView.NO_POSITION (-1); restoreScrollPosition
     * takes the value back.
     */
    @Override
    public int getScrollPosition() {
        return ((LinearLayoutManager) binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public void deselectAlbumAt(int position, Song checkedSong) {
        // Clears the flag and redraws just that album row.
        checkedSong.setSelected(false);
        albumSongsAdapter.notifyItemChanged(position);
    }

    @Override
    public void showRecentEmptyView() {
        // Empty view for the recently played tab; hideEmptyViews hides it together with the
        // general empty view.
        binding.recentlyPlayedEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void deselectGenreAt(int position, Song checkedSong) {
        // Clears the flag and redraws just that genre row.
        checkedSong.setSelected(false);
        genreSongsAdapter.notifyItemChanged(position);
    }

    @Override
    public void addSong(Song checkedSong) {

    }

    @Override
    public void selectAlbumAt(int position, Song checkedSong) {
        checkedSong.setSelected(true);
        albumSongsAdapter.notifyItemChanged(position);
    }

    @Override
    public void collapseList() {
        // Reverse of expandList: play label hidden, tab strip shown.
        binding.playLabel.setVisibility(View.GONE);
        binding.headerScrollView.setVisibility(View.VISIBLE);

    }

    @Override
    public void toggleSongSelection(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1) from a row that has been
        // removed, are ignored.
        if (position < 0) {
            return;
        }
        Song checkedSong;
        // Chooses the list by item count: all songs wins whenever it has rows. For example, with 0
        // songs in the all-songs adapter and 12 albums, position 3 resolves to the fourth album
        // row.
        if (allSongsAdapter.getItemCount() > 0)
            presenter.onSongLongClicked(checkedSong = allSongsAdapter.getSong(position), position);
        else if (albumSongsAdapter.getItemCount() > 0) {
            checkedSong = albumSongsAdapter.getSong(position);
            presenter.onSongLongClicked(checkedSong, position);
        }
    }

    /**
     * Returns the application context, not the activity. It needs activity to be non-null, so it
     * fails after onDestroy.
     */
    @Override
    public Context getContext() {
        return activity.getApplicationContext();
    }


    @Override
    public void deselectArtistAt(int position, Song checkedSong) {
        // Clears the flag and redraws just that artist row.
        checkedSong.setSelected(false);
        artistSongsAdapter.notifyItemChanged(position);
    }

    /**
     * Logs a "Refresh" event, then makes the same presenter call as refreshSongs.
     */
    @Override
    public void onRefresh() {
        // The event uses setAction, unlike the add-to-playlist events in onClick, which use
        // put(tab, action).
        TrackerEvent event = new TrackerEvent();
        event.setAction("Refresh");
        analytics.track("AllSongs", event);
        presenter.reloadTab();
    }


    @Override
    public void openPlayer() {
        // Only records the request; the panel opens the next time expandSlideBar runs.
        pendingExpand = true;
    }

    @Override
    public void onAlbumClicked(int position) {
        // Negative positions are ignored, as in every row callback here.
        if (position < 0) {
            return;
        }
        // Short click reads the row through getSongAt, while onAlbumLongClicked reads it through
        // getSong.
        Song checkedSong = albumSongsAdapter.getSongAt(position);
        presenter.onAlbumClicked(checkedSong, position);
    }

    @Override
    public AppCompatActivity getHostActivity() {
        // Uses getActivity() rather than the cached field, so it reflects the current attachment
        // and stays valid after onDestroy has cleared activity.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void showEmptyView() {
        // hideEmptyViews hides this again.
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    // Tab indices: 0 all songs, 1 album, 2 artist, 3 genre, 4 recently played, 5 recently added
    @Override
    public void showTab(int tab) {
        // Each case tells the presenter the new tab and then highlights it: that tab's icon shows,
        // its label turns colorPrimary and its divider shows, while the others go gray and hidden.
        // Tab 0 has no indicator of its own, so it resets all five.
        switch (tab) {
            case 0:
                // showAllSongsTab also dismisses the host's menu when it is a MainActivity, which
                // the other cases here do not do.
                showAllSongsTab();
                hideTabIndicators();
                break;

            case 1:
                // The presenter is told before the highlight changes, in every case of this
                // switch.
                presenter.onTabSelected(1);

                binding.albumImage.setVisibility(View.VISIBLE);
                binding.artistImage.setVisibility(View.GONE);
                binding.genreImage.setVisibility(View.GONE);
                binding.recentlyAddedImage.setVisibility(View.GONE);
                binding.recentlyPlayedImage.setVisibility(View.GONE);
                binding.albumText.setTextColor(getResources().getColor(R.color.colorPrimary));
                binding.albumDivider.setVisibility(View.VISIBLE);
                binding.artistText.setTextColor(getResources().getColor(R.color.gray));
                binding.artistDivider.setVisibility(View.INVISIBLE);

                binding.genreText.setTextColor(getResources().getColor(R.color.gray));
                binding.genreDivider.setVisibility(View.INVISIBLE);

                binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.gray));
                binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.gray));
                binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);

                // Album, artist and recently played sit at the start of the strip, so it scrolls
                // left; genre and recently added scroll right.
                scrollTabsToStart();
                break;

            case 2:

                presenter.onTabSelected(2);

                binding.albumImage.setVisibility(View.GONE);
                binding.artistImage.setVisibility(View.VISIBLE);
                binding.genreImage.setVisibility(View.GONE);
                binding.recentlyAddedImage.setVisibility(View.GONE);
                binding.recentlyPlayedImage.setVisibility(View.GONE);

                binding.artistText.setTextColor(getResources().getColor(R.color.colorPrimary));
                binding.artistDivider.setVisibility(View.VISIBLE);
                binding.albumText.setTextColor(getResources().getColor(R.color.gray));
                binding.albumDivider.setVisibility(View.INVISIBLE);


                binding.genreText.setTextColor(getResources().getColor(R.color.gray));
                binding.genreDivider.setVisibility(View.INVISIBLE);

                binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.gray));
                binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.gray));
                binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);

                scrollTabsToStart();
                break;

            case 3:

                presenter.onTabSelected(3);

                binding.albumImage.setVisibility(View.GONE);
                binding.artistImage.setVisibility(View.GONE);
                binding.genreImage.setVisibility(View.VISIBLE);
                binding.recentlyAddedImage.setVisibility(View.GONE);
                binding.recentlyPlayedImage.setVisibility(View.GONE);

                binding.genreText.setTextColor(getResources().getColor(R.color.colorPrimary));
                binding.genreDivider.setVisibility(View.VISIBLE);


                binding.artistText.setTextColor(getResources().getColor(R.color.gray));
                binding.artistDivider.setVisibility(View.INVISIBLE);
                binding.albumText.setTextColor(getResources().getColor(R.color.gray));
                binding.albumDivider.setVisibility(View.INVISIBLE);

                binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.gray));
                binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.gray));
                binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);

                // Genre is near the end of the strip, so the strip scrolls right to keep it in
                // view.
                scrollTabsToEnd();
                break;

            case 4: {

                presenter.onTabSelected(4);

                binding.albumImage.setVisibility(View.GONE);
                binding.artistImage.setVisibility(View.GONE);
                binding.genreImage.setVisibility(View.GONE);
                binding.recentlyAddedImage.setVisibility(View.GONE);
                binding.recentlyPlayedImage.setVisibility(View.VISIBLE);

                binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.colorPrimary));
                binding.recentlyPlayedDivider.setVisibility(View.VISIBLE);


                binding.artistText.setTextColor(getResources().getColor(R.color.gray));
                binding.artistDivider.setVisibility(View.INVISIBLE);
                binding.genreText.setTextColor(getResources().getColor(R.color.gray));
                binding.genreDivider.setVisibility(View.INVISIBLE);
                binding.albumText.setTextColor(getResources().getColor(R.color.gray));
                binding.albumDivider.setVisibility(View.INVISIBLE);
                binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.gray));
                binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                scrollTabsToStart();
            }
            break;

            case 5:

                presenter.onTabSelected(5);
                binding.albumImage.setVisibility(View.GONE);
                binding.artistImage.setVisibility(View.GONE);
                binding.genreImage.setVisibility(View.GONE);
                binding.recentlyAddedImage.setVisibility(View.VISIBLE);
                binding.recentlyPlayedImage.setVisibility(View.GONE);
                binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.colorPrimary));
                binding.recentlyAddedDivider.setVisibility(View.VISIBLE);
                binding.artistText.setTextColor(getResources().getColor(R.color.gray));
                binding.artistDivider.setVisibility(View.INVISIBLE);
                binding.genreText.setTextColor(getResources().getColor(R.color.gray));
                binding.genreDivider.setVisibility(View.INVISIBLE);
                binding.albumText.setTextColor(getResources().getColor(R.color.gray));
                binding.albumDivider.setVisibility(View.INVISIBLE);
                binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.gray));
                binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);
                scrollTabsToEnd();
                break;

            // Unknown indices change neither the highlight nor the presenter's tab.
            default:
                break;
        }
    }

    /**
     * Needs R.id.sliding_layout in the host layout. After it runs, the flag is false until openPlayer()
     * sets it again.
     */
    @Override
    public void expandSlideBar() {
        if (pendingExpand) {
            pendingExpand = false;
            ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }


    /**
     * Each category tab click first closes the menu and the bottom sheet, logs its own tab event
     * and scrolls the tab strip. Tapping the tab that is already active (presenter.getTabIndex() equals its
     * index) switches back to all songs and logs "SongsTab" as a second event.
     */
    @Override
    public void onClick(View view) {
        // One local is reused for every case; tab toggles may assign it twice in one click.
        TrackerEvent event;
        switch (view.getId()) {
            case R.id.txt_play:
                // Plays the whole current list through the presenter; no event is logged for this
                // case.
                presenter.playAll();
                break;
            case R.id.lay_album:
                // Each category tab logs its own action first, then the menu and bottom sheet are
                // closed before the view changes.
                event = new TrackerEvent();
                event.setAction("AlbumsTab");
                analytics.track("AllSongs", event);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                dismissBottomSheet();

                scrollTabsToStart();
                // The index is read before onTabSelected, so it is still the previous tab.
                // Example: albums active (1) and album tapped again gives tab 0 and two events,
                // "AlbumsTab" then "SongsTab".
                if (presenter.getTabIndex() == 1) {

                    hideTabIndicators();
                    showAllSongsTab();
                    event = new TrackerEvent();
                    event.setAction("SongsTab");
                    analytics.track("AllSongs", event);
                    // This break leaves the outer switch, so the else branch and the break after
                    // it are skipped.
                    break;
                } else {
                    // Same highlight as showTab(1), but without that case's scroll, which already
                    // ran above.
                    presenter.onTabSelected(1);

                    binding.albumText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    binding.albumDivider.setVisibility(View.VISIBLE);
                    binding.artistText.setTextColor(getResources().getColor(R.color.gray));
                    binding.artistDivider.setVisibility(View.INVISIBLE);
                    binding.genreText.setTextColor(getResources().getColor(R.color.gray));
                    binding.genreDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.gray));
                    binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.gray));
                    binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                    binding.albumImage.setVisibility(View.VISIBLE);
                    binding.artistImage.setVisibility(View.GONE);
                    binding.genreImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.GONE);
                    binding.recentlyPlayedImage.setVisibility(View.GONE);
                }
                break;
            case R.id.lay_artist:
                // Artist, genre and recently played dismiss the bottom sheet before logging; album
                // logs first. Both orders end with the sheet closed.
                dismissBottomSheet();
                event = new TrackerEvent();
                event.setAction("ArtistsTab");
                analytics.track("AllSongs", event);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                scrollTabsToStart();
                // Tapping the artist tab while it is active (2) returns to all songs and logs
                // "SongsTab".
                if (presenter.getTabIndex() == 2) {
                    hideTabIndicators();
                    showAllSongsTab();
                    event = new TrackerEvent();
                    event.setAction("SongsTab");
                    analytics.track("AllSongs", event);
                    break;
                } else {
                    presenter.onTabSelected(2);

                    binding.albumImage.setVisibility(View.GONE);
                    binding.artistImage.setVisibility(View.VISIBLE);
                    binding.genreImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.GONE);
                    binding.recentlyPlayedImage.setVisibility(View.GONE);
                    binding.artistText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    binding.artistDivider.setVisibility(View.VISIBLE);
                    binding.albumText.setTextColor(getResources().getColor(R.color.gray));
                    binding.albumDivider.setVisibility(View.INVISIBLE);

                    binding.genreText.setTextColor(getResources().getColor(R.color.gray));
                    binding.genreDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.gray));
                    binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.gray));
                    binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.lay_genre:
                dismissBottomSheet();
                event = new TrackerEvent();
                event.setAction("GenreTab");
                analytics.track("AllSongs", event);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                scrollTabsToEnd();
                // Tapping the genre tab while it is active (3) logs "SongsTab" before the view
                // switches back to all songs.
                if (presenter.getTabIndex() == 3) {
                    event = new TrackerEvent();
                    event.setAction("SongsTab");
                    analytics.track("AllSongs", event);
                    hideTabIndicators();
                    showAllSongsTab();
                    break;
                } else {
                    binding.albumImage.setVisibility(View.GONE);
                    binding.artistImage.setVisibility(View.GONE);
                    binding.recentlyPlayedImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.GONE);
                    binding.genreImage.setVisibility(View.VISIBLE);
                    // The presenter is told after the icons change and before the labels are
                    // recolored; all of it runs in one click.
                    presenter.onTabSelected(3);
                    binding.genreText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    binding.genreDivider.setVisibility(View.VISIBLE);
                    binding.albumText.setTextColor(getResources().getColor(R.color.gray));
                    binding.albumDivider.setVisibility(View.INVISIBLE);
                    binding.artistText.setTextColor(getResources().getColor(R.color.gray));
                    binding.artistDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.gray));
                    binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);
                    binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.gray));
                    binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.lay_recently_played: {
                dismissBottomSheet();
                event = new TrackerEvent();
                event.setAction("RecentlyPlayedTab");
                analytics.track("AllSongs", event);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                scrollTabsToStart();
                // Tapping recently played while it is active (4) returns to all songs.
                if (presenter.getTabIndex() == 4) {
                    event = new TrackerEvent();
                    event.setAction("SongsTab");
                    analytics.track("AllSongs", event);
                    hideTabIndicators();
                    showAllSongsTab();
                    break;
                } else {
                    binding.albumImage.setVisibility(View.GONE);
                    binding.artistImage.setVisibility(View.GONE);
                    binding.genreImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.GONE);
                    binding.recentlyPlayedImage.setVisibility(View.VISIBLE);
                    presenter.onTabSelected(4);
                    binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    binding.recentlyPlayedDivider.setVisibility(View.VISIBLE);
                    binding.artistText.setTextColor(getResources().getColor(R.color.gray));
                    binding.artistDivider.setVisibility(View.INVISIBLE);
                    binding.genreText.setTextColor(getResources().getColor(R.color.gray));
                    binding.genreDivider.setVisibility(View.INVISIBLE);
                    binding.albumText.setTextColor(getResources().getColor(R.color.gray));
                    binding.albumDivider.setVisibility(View.INVISIBLE);
                    binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.gray));
                    binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                }
            }
            break;
            // Routing depends on the exact string from settings.getSongSortOrder(). All songs, recently played
            // and recently added use SongListUtils with the activity. Artist, genre and album go
            // through the presenter. Any other value only closes the sheet.
            case R.id.lay_add_to_playlist:
                // The sheet closes first, so the action below runs with the sheet already gone.
                closeBottomSheet();
                switch (settings.getSongSortOrder()) {
                    case "AllSongs":
                        event = new TrackerEvent();
                        // Category events here use put with the tab name as key and the action as
                        // value, not setAction.
                        event.put("AllSongs", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        // Flat lists add just the selected song; the utility needs the activity to
                        // show its UI.
                        SongListUtils.addToPlaylist(selectedSong, activity);
                        break;

                    case "Recently Played":
                        event = new TrackerEvent();
                        event.put("RecentlyPlayedTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        SongListUtils.addToPlaylist(selectedSong, activity);
                        break;

                    case "artist":
                        event = new TrackerEvent();
                        event.put("ArtistsTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        // Category tabs let the presenter expand the selected row (an artist here)
                        // into its songs before adding them.
                        presenter.addArtistToPlaylist(selectedSong);
                        break;

                    case "Genre":
                        event = new TrackerEvent();
                        event.put("GenreTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        presenter.addGenreToPlaylist(selectedSong);
                        break;

                    case "album":
                        event = new TrackerEvent();
                        event.put("AlbumsTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        presenter.addAlbumToPlaylist(selectedSong);
                        break;


                    case "Recently Added":
                        event = new TrackerEvent();
                        event.put("RecentlyAddedTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        SongListUtils.addToPlaylist(selectedSong, activity);
                        break;
                }
                break;
            // Same tab routing as add-to-playlist. Here the flat lists share presenter.addToQueue, and each
            // category tab has its own presenter call.
            case R.id.lay_popup_song_append:
                closeBottomSheet();
                switch (settings.getSongSortOrder()) {
                    case "AllSongs":
                        event = new TrackerEvent();
                        event.put("AllSongs", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        // All songs, recently played and recently added queue the single song; the
                        // category tabs below queue the whole artist, genre or album.
                        presenter.addToQueue(selectedSong);
                        break;

                    case "Recently Played":
                        event = new TrackerEvent();
                        event.put("RecentlyPlayedTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        presenter.addToQueue(selectedSong);

                        break;

                    case "artist":
                        event = new TrackerEvent();
                        event.put("ArtistsTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        presenter.queueArtist(selectedSong);
                        break;

                    case "Genre":
                        event = new TrackerEvent();
                        event.put("GenreTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        presenter.queueGenre(selectedSong);
                        break;

                    case "album":
                        event = new TrackerEvent();
                        event.put("AlbumsTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        presenter.queueAlbum(selectedSong);
                        break;


                    case "Recently Added":
                        event = new TrackerEvent();
                        event.put("RecentlyAddedTab", "AddToPlayList");
                        analytics.track("AllSongs", event);
                        presenter.addToQueue(selectedSong);
                        break;
                }
                break;
            // Only the three category tabs handle play. Only the menus built by removeSong, showAlbumOptions
            // and showGenreOptions show this option, and showSongOptions hides it.
            case R.id.lay_play_songs:
                // Under "AllSongs", "Recently Played" or "Recently Added" the sheet only closes,
                // which matches showSongOptions hiding this row.
                closeBottomSheet();
                switch (settings.getSongSortOrder()) {
                    case "artist":
                        event = new TrackerEvent();
                        event.put("ArtistsTab", "Play");
                        analytics.track("AllSongs", event);
                        presenter.playArtist(selectedSong);
                        break;

                    case "Genre":
                        event = new TrackerEvent();
                        event.put("GenreTab", "Play");
                        analytics.track("AllSongs", event);
                        presenter.playGenre(selectedSong);
                        break;

                    case "album":
                        event = new TrackerEvent();
                        event.put("AlbumsTab", "Play");
                        analytics.track("AllSongs", event);
                        presenter.playAlbum(selectedSong);
                        break;
                }
                break;

            case R.id.lay_popup_song_set_as_ringtone:
                closeBottomSheet();
                // The song's state is stored before the message is posted. A failure in either
                // step is caught and printed, so after a failure the post may never happen.
                try {
                    songStateDbHelper.saveSongState(selectedSong);
                    // onMessageEvent subscribes to String posts on this bus, so while registered
                    // this fragment gets the message back and passes it to presenter.onEvent.
                    EventBusProvider.getBus().post("Set Song RingTone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay_popup_song_delete:
                closeBottomSheet();
                try {
                    // Clearing all stored Song rows first leaves the selected song as the only one
                    // saved. If either call throws SQLException, the post is skipped.
                    songStateDbHelper.clearSongs(Song.class);
                    songStateDbHelper.saveSongState(selectedSong);
                    EventBusProvider.getBus().post("Song Delete");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Rename also updates the selected song in the player's queue, and this happens after
            // its state is saved.
            case R.id.lay_popup_rename_file:
                closeBottomSheet();
                try {
                    // Same clear-then-save order as delete, so only the renamed song is stored.
                    songStateDbHelper.clearSongs(Song.class);
                    songStateDbHelper.saveSongState(selectedSong);
                    player.updateSong(selectedSong);
                    EventBusProvider.getBus().post("Song Rename");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay_popup_share_file:
                closeBottomSheet();
                Uri songUri = Uri.fromFile(new java.io.File(selectedSong.getPath()));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, songUri);
                activity.startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
                break;

            case R.id.lay_popup_song_info:
                closeBottomSheet();
                // Shows the info for the selected song; nothing is stored and no event is posted.
                AppUtils.showSongInfo(selectedSong, activity);
                break;

            case R.id.lay_play:
                // The keyboard is hidden before the presenter saves the current search as a
                // playlist, then "SaveAsPlaylist" is logged.
                AppUtils.hideKeyboard(activity);
                presenter.saveSearchAsPlaylist();
                event = new TrackerEvent();
                event.setAction("SaveAsPlaylist");
                analytics.track("AllSongs", event);
                break;


            case R.id.add_all_button:
                // The picked-songs action-sheet buttons each call the presenter first and then log
                // their event.
                presenter.addPickedToPlaylist();
                event = new TrackerEvent();
                event.setAction("AddToPlayList");
                analytics.track("AllSongs", event);
                break;

            case R.id.delete_button:
                // Only asks the presenter to confirm; the dialog in showDeleteDialog leads to the
                // actual presenter.deleteSongs call.
                presenter.confirmDeletePicked();
                event = new TrackerEvent();
                event.setAction("MultipleSongsDeleted");
                analytics.track("AllSongs", event);
                break;

            case R.id.add_to_queue_button:
                presenter.queuePicked();
                event = new TrackerEvent();
                event.setAction("SongsAddedToQue");
                analytics.track("AllSongs", event);
                break;

            case R.id.back_button:
            // Either back button cancels the current pick through the presenter, and no event is
            // logged.
            case R.id.back_button_connected:
                presenter.cancelPicked();
                break;

            case R.id.lay_recently_added:
                // Unlike the other tab cases, this one logs after dismissing both the sheet and
                // the menu.
                dismissBottomSheet();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                event = new TrackerEvent();
                event.setAction("RecentlyAddedTab");
                analytics.track("AllSongs", event);
                scrollTabsToEnd();

                // Tapping recently added while it is active (5) returns to all songs and logs
                // "SongsTab".
                if (presenter.getTabIndex() == 5) {
                    event = new TrackerEvent();
                    event.setAction("SongsTab");
                    analytics.track("AllSongs", event);
                    hideTabIndicators();
                    showAllSongsTab();
                    break;
                } else {
                    binding.albumImage.setVisibility(View.GONE);
                    binding.artistImage.setVisibility(View.GONE);
                    binding.genreImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.VISIBLE);
                    binding.recentlyPlayedImage.setVisibility(View.GONE);
                    presenter.onTabSelected(5);
                    binding.recentlyAddedText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    binding.recentlyAddedDivider.setVisibility(View.VISIBLE);
                    binding.artistText.setTextColor(getResources().getColor(R.color.gray));
                    binding.artistDivider.setVisibility(View.INVISIBLE);
                    binding.genreText.setTextColor(getResources().getColor(R.color.gray));
                    binding.genreDivider.setVisibility(View.INVISIBLE);
                    binding.albumText.setTextColor(getResources().getColor(R.color.gray));
                    binding.albumDivider.setVisibility(View.INVISIBLE);
                    binding.recentlyPlayedText.setTextColor(getResources().getColor(R.color.gray));
                    binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);
                }
                break;
        }

    }

    /**
     * Receives every String posted on the bus while registered, including the ones onClick posts,
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        presenter.onEvent(message);
    }

    /**
     * Search text arrives as a TextHolder on the main thread and goes straight to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchQueryTextChange(TextHolder textHolder) {
        presenter.search(textHolder.getText());
    }

    /**
     * Besides passing the count to the presenter, this shows the tab strip and hides the play
     * label, as collapseList does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeEvent(CountHolder countHolder) {
        // The count holder goes to the presenter before the header layout changes.
        presenter.onTabChanged(countHolder);
        binding.playLabel.setVisibility(View.GONE);
        binding.headerScrollView.setVisibility(View.VISIBLE);

    }

    @Override
    public void setUpAllSongsAdapter() {
        // A new adapter is built each call, replacing whatever adapter the list had before.
        allSongsAdapter = new SongListAdapter(activity);

        try {
            // Only the first item decoration is removed, if there is one. Any exception here is
            // printed and setup carries on.
            if (binding.recyclerView.getItemDecorationCount() > 0) {
                binding.recyclerView.removeItemDecoration(binding.recyclerView.getItemDecorationAt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All songs uses a plain LinearLayoutManager, while the category tabs use a one-column
        // GridLayoutManager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(allSongsAdapter);
        // Checkbox mode follows the current connected flag, so a list rebuilt while connected
        // starts in selection mode.
        allSongsAdapter.setShowCheckboxes(connected);
        allSongsAdapter.setListener(this);
    }

    @Override
    public void hideEmptyViews() {
        // Hides both the general empty view and the recently played one in one call.
        binding.emptyView.setVisibility(View.GONE);
        binding.recentlyPlayedEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshAdapters() {
        // Only adapters that have been built are refreshed; each one redraws fully.
        if (allSongsAdapter != null)
            allSongsAdapter.notifyDataSetChanged();
        if (artistSongsAdapter != null)
            artistSongsAdapter.notifyDataSetChanged();
        if (genreSongsAdapter != null)
            genreSongsAdapter.notifyDataSetChanged();
        if (albumSongsAdapter != null)
            albumSongsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isRefreshing() {
        // The presenter can read whether a pull-to-refresh is still in progress; stopRefreshing
        // ends it.
        return binding.swipeRefreshLayout.isRefreshing();
    }

    @Override
    public boolean isDeviceConnected() {
        return connected;
    }

    /**
     * Acts only while not connected. It hides both action sheets, brings the toolbar back with the
     * scroll flags that showActionSheet removed, and empties the all-songs adapter. When connected it
     * does nothing.
     */
    @Override
    public void hideActionSheet() {
        if (!connected) {
            activity.findViewById(R.id.rel_action_sheet).setVisibility(View.GONE);
            activity.findViewById(R.id.rel_action_sheet_connected).setVisibility(View.GONE);

            activity.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

            // SCROLL | ENTER_ALWAYS lets the toolbar scroll away with the list and come back on
            // any downward scroll. The params are set back on the view so the change applies.
            AppBarLayout.LayoutParams params2 = (AppBarLayout.LayoutParams) activity.findViewById(R.id.toolbar).getLayoutParams();
            params2.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            activity.findViewById(R.id.toolbar).setLayoutParams(params2);


            // An empty list clears every checked row in the all-songs adapter.
            if (allSongsAdapter != null)
                allSongsAdapter.setSelectedSongs(new ArrayList<>());
        }
    }


    @Override
    public void setUpViews() {
        // The empty view gets its font before anything else is wired.
        FontUtils.applyCondensedRegularToTextView(activity, binding.emptyView);

        // Replaced almost at once, because setUpAllSongsAdapter sets its own LinearLayoutManager.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        setUpAllSongsAdapter();

        // The offset listener is attached only when the host layout has an app bar with this id.
        if (activity.findViewById(R.id.appbar) != null) {
            ((AppBarLayout) activity.findViewById(R.id.appbar)).addOnOffsetChangedListener(this);
        }

        // Added once here; setUp*Adapter calls swap adapters but keep this listener.
        binding.recyclerView.addOnScrollListener(scrollListener);

        // Pull-to-refresh calls onRefresh on this fragment, and the spinner uses the theme color.
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.swipeRefreshLayout.setColorSchemeColors(AppUtils.getThemeColor(activity));
        binding.playLabel.setOnClickListener(this);

        // These buttons belong to the activity's layout, not the fragment's binding, so they are
        // found through activity and route into onClick.
        activity.findViewById(R.id.back_button).setOnClickListener(this);
        activity.findViewById(R.id.back_button_connected).setOnClickListener(this);
        activity.findViewById(R.id.add_all_button).setOnClickListener(this);
        activity.findViewById(R.id.delete_button).setOnClickListener(this);
        activity.findViewById(R.id.add_to_queue_button).setOnClickListener(this);
        binding.recentlyAddedLayout.setOnClickListener(this);
        binding.recentlyPlayedLayout.setOnClickListener(this);
        binding.albumLayout.setOnClickListener(this);
        binding.artistLayout.setOnClickListener(this);
        binding.genreLayout.setOnClickListener(this);
        binding.playText.setOnClickListener(this);

        FontUtils.applySemiBoldToTextView(activity, binding.albumText);
        FontUtils.applySemiBoldToTextView(activity, binding.artistText);
        FontUtils.applySemiBoldToTextView(activity, binding.genreText);
        FontUtils.applySemiBoldToTextView(activity, binding.recentlyAddedText);
        FontUtils.applySemiBoldToTextView(activity, binding.recentlyPlayedText);

        // The dialog uses the R.style.Dialog theme and is shown by the options methods below.
        bottomSheetDialog = new BottomSheetDialog(activity, R.style.Dialog);
        // The bottom sheet is inflated once and reused. The option fields are assigned here, and
        // showAlbumOptions, showGenreOptions, removeSong and showSongOptions dereference them without checks, so this must
        // run first.
        View sheetView = activity.getLayoutInflater().inflate(R.layout.song_bottom_sheet, null);

        addToPlaylistOption = sheetView.findViewById(R.id.lay_add_to_playlist);
        appendOption = sheetView.findViewById(R.id.lay_popup_song_append);
        deleteOption = sheetView.findViewById(R.id.lay_popup_song_delete);
        ringtoneOption = sheetView.findViewById(R.id.lay_popup_song_set_as_ringtone);
        renameOption = sheetView.findViewById(R.id.lay_popup_rename_file);
        shareOption = sheetView.findViewById(R.id.lay_popup_share_file);
        infoOption = sheetView.findViewById(R.id.lay_popup_song_info);
        playSongsOption = sheetView.findViewById(R.id.lay_play_songs);
        ringtoneOption.setOnClickListener(this);
        addToPlaylistOption.setOnClickListener(this);
        deleteOption.setOnClickListener(this);
        appendOption.setOnClickListener(this);
        renameOption.setOnClickListener(this);
        shareOption.setOnClickListener(this);
        infoOption.setOnClickListener(this);
        playSongsOption.setOnClickListener(this);

        // The same sheet view serves every later show; only row visibility changes between uses.
        bottomSheetDialog.setContentView(sheetView);

    }


    @Override
    public void stopRefreshing() {
        // Ends the pull-to-refresh spinner; the presenter can check isRefreshing first.
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a MainActivity; the Activity
        // overload below only needs AppCompatActivity.
        activity = (MainActivity) context;
        analytics = ((MyApplicationClass) activity.getApplicationContext()).getSdk();
        songStateDbHelper = SongStateDBHelper.getInstance(activity.getApplicationContext());
        player = PlayerManager.getInstance();
        settings = new AppSettings(activity.getApplicationContext());
        // The presenter gets the analytics source, this fragment as its view, settings, a database
        // repository built on the application context, the RxAndroid main-thread scheduler, the
        // shared player and the DB helper.
        presenter = new SongListPresenter(analytics, this,
                settings, new DatabaseSongRepository(activity.getApplicationContext()),
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), player, songStateDbHelper);
    }

    /**
     * Removes from both the cached list and the adapter so they stay in step. removeDeletedSong does the
     * same for one song.
     */
    @Override
    public void removeDeletedSongs(ArrayList<Song> songs) {
        // removeAll drops every element that equals one in songs, so duplicates in the cached list
        // go too.
        allSongs.removeAll(songs);
        allSongsAdapter.removeSongs(songs);
        // One toast covers all removed songs.
        AppUtils.showToast(activity, activity.getString(R.string.str_songs_deleted));
    }

    @Override
    public void showArtists(ArrayList<Song> artistSongs) {
        // Replaces the artist rows and then logs how many there are under "ArtistListCount".
        artistSongsAdapter.setSongs(artistSongs);
        TrackerEvent event = new TrackerEvent();
        event.putInt("ArtistListCount", artistSongs.size());
        analytics.track("AllSongs", event);

    }

    /**
     * Shows the delete confirmation for count songs. The count picks the plural form of the
     * message and the title: exactly 1 gets the singular title, and any other count, 0 included,
     * gets the plural one. The message text is rendered as HTML.
     */
    @Override
    public void showDeleteDialog(int count) {
        // A plain Dialog with a custom layout; the title bar is removed and the background made
        // transparent further down.
        final Dialog dialog = new Dialog(activity);
        LayoutInflater l_Inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater service the method returns before anything is shown.
        if (l_Inflater == null) return;
        View view = l_Inflater.inflate(R.layout.dialog_delete_song, null);

        TextView txtMessage = view.findViewById(R.id.txtMessage);
        TextView titleTextView = view.findViewById(R.id.txtTitle);
        TextView txtCancel = view.findViewById(R.id.txtCancel);
        TextView txtAccept = view.findViewById(R.id.txtContinue);

        titleTextView.setVisibility(View.VISIBLE);


        // getQuantityString picks the plural form by the locale's rules for count. The result is
        // parsed as HTML, so markup in the string resource renders as styling.
        txtMessage.setText(Html.fromHtml(getResources()
                .getQuantityString(R.plurals.str_delete_song_confirmation_message, count)));

        // For example, count 1 gets str_delete_song and count 3 gets str_delete_songs.
        if (count == 1)
            titleTextView.setText(R.string.str_delete_song);
        else titleTextView.setText(R.string.str_delete_songs);

        FontUtils.applySemiBoldToTextView(activity, txtAccept);
        FontUtils.applySemiBoldToTextView(activity, titleTextView);
        FontUtils.applySemiBoldToTextView(activity, txtCancel);
        FontUtils.applyMediumToTextView(activity, txtMessage);

        // setLetterSpacing exists only from API 21 (LOLLIPOP), so older devices keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtMessage.setLetterSpacing(0.01f);
            txtCancel.setLetterSpacing(0.01f);
            txtAccept.setLetterSpacing(0.01f);
            titleTextView.setLetterSpacing(0.01f);
        }

        // getContext() is overridden to return the application context, so this color comes from
        // its resources.
        txtAccept.setTextColor(getContext().getResources()
                .getColor(R.color.red_accent));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);
        // Cancelling clears every stored Song row, such as the one saved by the delete option,
        // before the dialog closes. A SQLException is printed and the dialog still closes.
        txtCancel.setOnClickListener(v -> {
            try {
                songStateDbHelper.clearSongs(Song.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });

        // The dialog closes first, then the presenter deletes the pending songs.
        txtAccept.setOnClickListener(v -> {
            dialog.dismiss();

            presenter.deleteSongs();
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // The width is set after show(), so it applies to the dialog's window. On a 1080 px wide
        // screen, 1080 × 0.88 = 950.4, which truncates to 950 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);

        dialog.getWindow().setLayout(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Category-row menu: file options hidden; play, add-to-playlist and append shown. showGenreOptions and
     * removeSong build the same menu.
     */
    @Override
    public void showAlbumOptions(Song song) {

        // Recording the song first means any row tapped in onClick acts on it.
        selectedSong = song;
        deleteOption.setVisibility(View.GONE);
        ringtoneOption.setVisibility(View.GONE);
        shareOption.setVisibility(View.GONE);
        infoOption.setVisibility(View.GONE);
        renameOption.setVisibility(View.GONE);
        playSongsOption.setVisibility(View.VISIBLE);
        addToPlaylistOption.setVisibility(View.VISIBLE);
        appendOption.setVisibility(View.VISIBLE);
        // The keyboard is hidden after the sheet is shown, in all four options methods.
        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
        AppUtils.hideKeyboard(activity);


    }

    @Override
    public void showGenreOptions(Song song) {
        // Same menu as showAlbumOptions: file rows hidden; play, add-to-playlist and append shown.
        selectedSong = song;
        deleteOption.setVisibility(View.GONE);
        ringtoneOption.setVisibility(View.GONE);
        shareOption.setVisibility(View.GONE);
        infoOption.setVisibility(View.GONE);
        renameOption.setVisibility(View.GONE);
        playSongsOption.setVisibility(View.VISIBLE);
        addToPlaylistOption.setVisibility(View.VISIBLE);
        appendOption.setVisibility(View.VISIBLE);
        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
        AppUtils.hideKeyboard(activity);


    }

    @Override
    public void setSelectedGenres(ArrayList<Song> genreSongs) {
        // Ignored when the genre adapter has not been built.
        if (genreSongsAdapter != null)
            genreSongsAdapter.setSelectedSongs(genreSongs);
    }

    @Override
    public void onSongClicked(int position) {
        // Negative positions are ignored; otherwise the row's song and position go to the
        // presenter.
        if (position < 0) {
            return;
        }
        Song checkedSong = allSongsAdapter.getSong(position);
        presenter.onSongClicked(checkedSong, position);

    }


    @Override
    public void setSelectedSongs(ArrayList<Song> songs) {
        // Ignored until setUpAllSongsAdapter has run.
        if (allSongsAdapter != null)
            allSongsAdapter.setSelectedSongs(songs);
    }

    @Override
    public void showAlbums(ArrayList<Song> albumSongs) {
        // Replaces the album rows and logs their count under "AlbumListCount".
        albumSongsAdapter.setSongs(albumSongs);
        TrackerEvent event = new TrackerEvent();
        event.putInt("AlbumListCount", albumSongs.size());
        analytics.track("AllSongs", event);
    }

    @Override
    public void onGenreClicked(int position) {
        if (position < 0) {
            return;
        }
        // Short click reads through getSongAt, as onGenreLongClicked also does.
        Song checkedSong = genreSongsAdapter.getSongAt(position);
        presenter.onGenreClicked(checkedSong, position);

    }

    @Override
    public void restoreScrollPosition(int position) {
        // Posted to the main looper so the scroll runs after the work already queued there, such
        // as laying out new adapter data; run straight away it could act on the old list.
        new Handler(Looper.getMainLooper()).post(
                () -> binding.recyclerView.scrollToPosition(position));
    }


    /**
     * The toast formats song.getTitle() into str_deleted. This event is logged under "AllSongsMenu", not
     * "AllSongs".
     */
    @Override
    public void removeDeletedSong(Song song) {
        // List.remove drops only the first element equal to song.
        allSongs.remove(song);
        allSongsAdapter.removeSong(song);
        AppUtils.showToast(activity, activity.getString(R.string.str_deleted, song.getTitle()));
        TrackerEvent event = new TrackerEvent();
        event.setAction("SongDeleted");
        analytics.track("AllSongsMenu", event);
    }

    @Override
    public void setSelectedArtists(ArrayList<Song> artistSongs) {
        // Ignored when the artist adapter has not been built.
        if (artistSongsAdapter != null)
            artistSongsAdapter.setSelectedSongs(artistSongs);
    }

    /**
     * Album item callback. It acts only while connected, and negative positions are ignored. onArtistLongClicked and
     * onGenreLongClicked follow the same rule for artist and genre.
     */
    @Override
    public void onAlbumLongClicked(int position) {
        if (position < 0) {
            return;
        }
        if (connected) {
            // Long click reads the row through getSong rather than getSongAt.
            Song checkedSong = albumSongsAdapter.getSong(position);
            presenter.onAlbumLongClicked(checkedSong, position);
        }
    }

    @Override
    public void onArtistClicked(int position) {
        if (position < 0) {
            return;
        }
        // Negative positions are ignored; otherwise the artist row and its position go to the
        // presenter.
        Song checkedSong = artistSongsAdapter.getSongAt(position);
        presenter.onArtistClicked(checkedSong, position);
    }

    @Override
    public void onGenreLongClicked(int position) {
        // Ignored for negative positions, and unless connected, as in the album and artist long
        // clicks.
        if (position < 0)
            return;
        if (connected) {
            Song checkedSong = genreSongsAdapter.getSongAt(position);
            presenter.onGenreLongClicked(checkedSong, position);
        }
    }


    @Override
    public void selectArtistAt(int position, Song checkedSong) {
        // Sets the flag and redraws just that artist row.
        checkedSong.setSelected(true);
        artistSongsAdapter.notifyItemChanged(position);

    }

    @Override
    public void showGenres(ArrayList<Song> genreSongs) {
        // The field and the adapter get the same list reference; the count is then logged under
        // "GenreListCount".
        this.genreSongs = genreSongs;
        genreSongsAdapter.setSongs(this.genreSongs);
        TrackerEvent event = new TrackerEvent();
        event.putInt("GenreListCount", genreSongs.size());
        analytics.track("AllSongs", event);

    }

    /**
     * Same setup as onAttach(Context), except the host only has to be an AppCompatActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike onAttach(Context), this cast accepts any AppCompatActivity; MainActivity-only
        // behavior elsewhere is guarded by instanceof checks.
        this.activity = (AppCompatActivity) activity;
        analytics = ((MyApplicationClass) activity.getApplicationContext()).getSdk();
        songStateDbHelper = SongStateDBHelper.getInstance(activity.getApplicationContext());
        player = PlayerManager.getInstance();
        settings = new AppSettings(activity.getApplicationContext());
        // Builds a presenter with the same arguments as the Context overload, so whichever
        // callback runs last sets the presenter field.
        presenter = new SongListPresenter(analytics, this, settings,
                new DatabaseSongRepository(activity.getApplicationContext()),
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), player, songStateDbHelper);
    }


    /**
     * Shows the action sheet that matches the connected state and hides the toolbar. It passes 0
     * to the toolbar's layout params, where hideActionSheet() passes SCROLL | ENTER_ALWAYS. The params must be
     * set back with setLayoutParams for the change to reach the view.
     */
    @Override
    public void showActionSheet(ArrayList<Song> songs) {
        if (!connected) {
            // When not connected only the plain sheet is shown. The connected one is not hidden
            // here; hideActionSheet hides both.
            activity.findViewById(R.id.rel_action_sheet).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.toolbar).setVisibility(View.GONE);

            AppBarLayout.LayoutParams params =
                    (AppBarLayout.LayoutParams) activity.findViewById(R.id.toolbar).getLayoutParams();
            // 0 clears every scroll flag, so the hidden toolbar stays put in the app bar while
            // songs are picked.
            params.setScrollFlags(0);
            activity.findViewById(R.id.toolbar).setLayoutParams(params);
        } else {
            activity.findViewById(R.id.rel_action_sheet_connected).setVisibility(View.VISIBLE);
            // When connected the connected sheet shows and the plain one is hidden.
            activity.findViewById(R.id.rel_action_sheet).setVisibility(View.GONE);

            activity.findViewById(R.id.toolbar).setVisibility(View.GONE);

            AppBarLayout.LayoutParams params =
                    (AppBarLayout.LayoutParams) activity.findViewById(R.id.toolbar).getLayoutParams();
            params.setScrollFlags(0);
            activity.findViewById(R.id.toolbar).setLayoutParams(params);
        }
        // Whichever sheet shows, the all-songs adapter is given the picked songs, if it exists.
        if (allSongsAdapter != null)
            allSongsAdapter.setSelectedSongs(songs);
    }


    @Override
    public void setSortButtonVisible(boolean visible) {
        // Only a MainActivity host has the sort button; any other host ignores the call.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSortButtonVisible(visible);
        }
    }

    /**
     * attachToRoot is false because the fragment adds the returned view itself. presenter.start() runs
     * only after binding exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        // Uses data binding, so every view here is reached through binding rather than by
        // findViewById.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.song_fragment_recycler_view, container, false);
        // The presenter starts only once binding exists, and the "Opened" event is logged on every
        // view creation.
        presenter.start();
        TrackerEvent event = new TrackerEvent();
        event.setAction("Opened");
        analytics.track("AllSongs", event);
        return binding.getRoot();
    }


    @Override
    public void setSelectedAlbums(ArrayList<Song> albumSongs) {
        // Ignored when the album adapter has not been built.
        if (albumSongsAdapter != null)
            albumSongsAdapter.setSelectedSongs(albumSongs);
    }

    @Override
    public void onArtistLongClicked(int position) {
        // Ignored for negative positions, and unless connected.
        if (position < 0) {
            return;
        }
        if (connected) {
            Song checkedSong = artistSongsAdapter.getSong(position);
            presenter.onArtistLongClicked(checkedSong, position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handled only while the activity is cached; the request code and grant
        // results go to PermissionHelper with the application context.
        if (activity != null) {
            PermissionHelper.handleResult(
                    activity.getApplicationContext(),
                    requestCode,
                    grantResults);
        }
    }

    /**
     * Skipped once onDestroy has nulled the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is passed on to the presenter; resultCode and data are not.
        if (presenter != null)
            presenter.onRequestResult(requestCode);
    }

    /**
     * Stores the connected flag before anything else, because hideActionSheet() and showActionSheet() both read it.
     * Only the adapter for the current tab is updated. Tabs 0, 4 and 5 share the all-songs
     * adapter, so they also reload it with presenter.getPickedSongs().
     */
    @Override
    public void setDeviceConnected(boolean fromConnect) {
        connected = fromConnect;
        if (fromConnect == false) {
            // Passing false resets the sheets and toolbar. Passing true shows the connected sheet
            // with the presenter's current picks.
            hideActionSheet();
        } else {
            showActionSheet(presenter.getPickedSongs());
        }
        // The tab index is read after the sheet update. For example, tab 4 (recently played) takes
        // the first branch, like tabs 0 and 5.
        if (presenter.getTabIndex() == 0
                || presenter.getTabIndex() == 4
                || presenter.getTabIndex() == 5) {
            allSongsAdapter.setShowCheckboxes(connected);
            allSongsAdapter.setSelectedSongs(presenter.getPickedSongs());
        } else if (presenter.getTabIndex() == 1) {
            albumSongsAdapter.setSelectionMode(connected);
        } else if (presenter.getTabIndex() == 2) {
            artistSongsAdapter.setSelectionMode(connected);
        } else if (presenter.getTabIndex() == 3) {
            genreSongsAdapter.setSelectionMode(connected);
        }

    }

    @Override
    public void showAllSongs(List<Song> songs) {
        this.allSongs = songs;
        // The cast needs the list to be an ArrayList at runtime, or it throws ClassCastException.
        // The rows are added through addSongs rather than replaced.
        allSongsAdapter.addSongs((ArrayList<Song>) this.allSongs);
        TrackerEvent event = new TrackerEvent();
        // The all-songs count is logged under the key "AlbumSongsListCount".
        event.putInt("AlbumSongsListCount", songs.size());
        analytics.track("AllSongs", event);
    }

    @Override
    public void deselectSongAt(int position, Song checkedSong) {
        // Clears the flag and redraws only that all-songs row.
        checkedSong.setSelected(false);
        allSongsAdapter.notifyItemChanged(position);
    }

    @Override
    public void showToast(int messageResId) {
        // Resolves the string resource through the activity, so this works only while attached.
        AppUtils.showToast(activity, activity.getString(messageResId));
    }

    @Override
    public void showAddToPlaylistDialog(ArrayList<Song> songs) {
        // The dialog gets the songs to add. Picking a playlist makes the presenter react through
        // onPlaylistChanged, and reset clears any picked songs through clearPickedIfAny.
        PlaylistDialog pListDialog = PlaylistDialog.newInstance(songs);
        pListDialog.setSongListener(new SongListenerHolder() {
            @Override
            public void onPlaylistChosen(MediaInfo mediaInfo) {
                presenter.onPlaylistChanged();
            }

            @Override
            public void reset() {
                presenter.clearPickedIfAny();
            }
        });
        // Shown through the activity's support fragment manager under the tag "ADD_PLAYLIST".
        pListDialog.show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        try {
            // An offset of 0 means the app bar is fully expanded. Only then is hackLayout shown;
            // any scroll away makes it INVISIBLE, which keeps its space. Exceptions, including a
            // null binding after onDestroy, are printed.
            if (verticalOffset == 0) {
                binding.hackLayout.setVisibility(View.VISIBLE);
            } else {
                binding.hackLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIndexBarVisible(boolean visible) {
        // The list view type has its own index bar, which the presenter can show or hide.
        binding.recyclerView.setIndexBarVisibility(visible);
    }

    @Override
    public void removeSong(Song checkedSong) {
        // Shows the same category-row menu as showAlbumOptions for checkedSong, and sets nothing
        // else in this fragment.
        selectedSong = checkedSong;
        deleteOption.setVisibility(View.GONE);
        ringtoneOption.setVisibility(View.GONE);
        shareOption.setVisibility(View.GONE);
        infoOption.setVisibility(View.GONE);
        renameOption.setVisibility(View.GONE);
        playSongsOption.setVisibility(View.VISIBLE);
        addToPlaylistOption.setVisibility(View.VISIBLE);
        appendOption.setVisibility(View.VISIBLE);
        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Single-song menu: every file option shown and play hidden. It then calls hideActionSheet(), which resets
     * the action sheet when not connected.
     */
    @Override
    public void showSongOptions(Song checkedSong, int position) {

        // The position argument is not used; only the song is recorded for the option cases.
        selectedSong = checkedSong;
        playSongsOption.setVisibility(View.GONE);
        deleteOption.setVisibility(View.VISIBLE);
        ringtoneOption.setVisibility(View.VISIBLE);
        shareOption.setVisibility(View.VISIBLE);
        infoOption.setVisibility(View.VISIBLE);
        renameOption.setVisibility(View.VISIBLE);
        addToPlaylistOption.setVisibility(View.VISIBLE);
        appendOption.setVisibility(View.VISIBLE);

        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
        AppUtils.hideKeyboard(activity);
        // Runs after the sheet is shown; when connected, hideActionSheet does nothing.
        hideActionSheet();

    }

}
