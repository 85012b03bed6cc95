/*
 * Drives a six-tab music library screen (all songs, album, artist, genre, recently played,
 * recently added), where the current tab is stored as the song sort-order string in AppSettings
 * and each tab-dependent switch reads it back. Loading runs through tasks that receive this
 * presenter as their callback and expect three steps: an onXLoadStarted that resets buffers and
 * shows progress, an onXLoaded that fills the flat and sectioned lists, and a showLoadedX that
 * pushes them to the view. Picks in each tab are mirrored into the application's send/receive
 * MediaItem list and saved through AppUtils.saveSelectedItems. Search filters the in-memory lists
 * and hands results to one shared RxJava observer. Delete, rename and ringtone actions read the
 * target song from SongStateDBHelper, and string events from the bus arrive through onEvent.
 */
package com.branorix.songlist;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.SendRecieve.MediaItem;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.database.SongStateDBHelper;
import com.branorix.analytics.EventBusProvider;
import com.branorix.folder.folderSongActivity.FolderSongsActivity;
import com.branorix.helpers.Song;
import com.branorix.helpers.AppSettings;
import com.branorix.sleeptimer.PlaylistDialog;
import com.branorix.listeners.PlaylistController;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.media.SongLoader;
import com.branorix.model.MediaInfo;
import com.branorix.model.CountHolder;
import com.branorix.permissions.PermissionHelper;
import com.branorix.playback.PlayerControls;
import com.branorix.util.AppUtils;
import com.branorix.util.SongListUtils;

import tracking.client.core.SongDataSource;
import tracking.client.core.TrackerEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves both the view's callbacks and the load tasks' callbacks, so list fields written by load
 * callbacks are later read by click, search and playback handlers.
 */
public class SongListPresenter implements PlaybackController, PlaylistController {
    /**
     * Used only by onSongClicked, to record one event when a click actually starts playback.
     */
    private SongDataSource tracker;
    /**
     * Set by the Collapse and Expand events and reapplied by onTabSelected(0), so the expanded
     * state survives a trip to another tab.
     */
    private boolean expanded;
    /**
     * Holds the current tab as a string such as "AllSongs" or "Genre"; loadTabContent, search,
     * getPlaybackList, getTabIndex and the observer all switch on it.
     */
    private final AppSettings prefs;
    private final PlayerControls player;
    /**
     * Replaced by onSongsLoaded, onGenresLoaded, onRecentlyAddedLoaded and onRecentlyPlayedLoaded,
     * so it holds the flat songs of whichever of those loads finished last; playLoadedSongs, genre
     * search and all-songs search read it.
     */
    private List<Song> allSongs = new ArrayList<>();
    /**
     * Flat artist-tab songs from onArtistsLoaded; the artist search filters this list and
     * getPlaybackList returns it as is in the artist tab.
     */
    private List<Song> artistAllSongs = new ArrayList<>();
    /**
     * Flat album-tab songs from onAlbumsLoaded; the album search filters this list and
     * getPlaybackList returns it as is in the album tab.
     */
    private List<Song> albumAllSongs = new ArrayList<>();
    /**
     * Written inside the search map step, which for most searches runs on an io thread, and read
     * on the UI thread by getPlaybackList and saveSearchAsPlaylist; volatile makes the new
     * reference visible across threads. A search with no matches stores an empty list.
     */
    private volatile List<Song> searchResults = new ArrayList<>();
    /**
     * Set to null by onDestroy; only hideProgress guards against that.
     */
    private PlaylistView view;
    /**
     * Songs picked in the AllSongs tab. Each pick has a matching MediaItem, keyed by the song id,
     * in the application's send/receive list. The list is replaced, not cleared, so a list
     * returned earlier by getPickedSongs keeps its old contents.
     */
    private ArrayList<Song> pickedSongs = new ArrayList<>();
    /**
     * Albums picked in the album tab; each has a MediaItem keyed by album id in the send/receive
     * list unless the album had no songs.
     */
    private ArrayList<Song> albumPicked = new ArrayList<>();
    /**
     * Null until onAlbumsLoadStarted() assigns a list. onAlbumsLoaded appends to it, so onAlbumsLoadStarted() must run first.
     */
    private ArrayList<Song> albumSongs;
    /**
     * Null until onArtistsLoadStarted() assigns a list. onArtistsLoaded appends to it.
     */
    private ArrayList<Song> artistSongs;
    /**
     * Genre rows picked in the genre tab, mirrored by MediaItems keyed by genre id.
     */
    private ArrayList<Song> genrePicked = new ArrayList<>();
    /**
     * Assigned straight from onGenresLoaded's argument, not copied, and shown by updateGenreView.
     */
    private ArrayList<Song> genreSongs;
    /**
     * Emptied by onRecentlyPlayedLoadStarted, then replaced by the list onRecentlyPlayedLoaded
     * receives.
     */
    private ArrayList<Song> recentPlayedSongs;
    /**
     * Emptied by onRecentlyAddedLoadStarted, then replaced by onRecentlyAddedLoaded.
     */
    private ArrayList<Song> recentAddedSongs;
    /**
     * Artist rows picked in the artist tab, mirrored by MediaItems keyed by artist id.
     */
    private ArrayList<Song> artistPicked = new ArrayList<>();
    /**
     * Null until onRecentlyAddedLoadStarted(), onGenresLoadStarted(), onSongsLoadStarted() or onRecentlyPlayedLoadStarted() assigns a list.
     * onSongsLoaded appends to it, so each load without one of those in between adds to the earlier
     * contents.
     */
    private List<Song> sectionedSongs;
    /**
     * Search results are observed on this scheduler, so the observer's view calls run there.
     */
    private final Scheduler uiScheduler;
    /**
     * Passed to every load task; the presenter itself never queries it.
     */
    private final SongRepository loader;
    /**
     * Collects every search subscription through the observer's onSubscribe, so onDestroy can
     * cancel in-flight searches at once.
     */
    private final CompositeDisposable disposables;
    /**
     * Table holding the song a menu action targets; deleteStoredSong, deleteSong, the rename event
     * and onRequestResult read its first row, and each success path clears it.
     */
    private final SongStateDBHelper songStateHelper;

    /**
     * Only stores collaborators; nothing touches the view until start() is called.
     */
    SongListPresenter(SongDataSource tracker, PlaylistView view, AppSettings prefs, SongRepository loader, Scheduler uiScheduler, PlayerControls player, SongStateDBHelper songStateHelper) {
        this.tracker = tracker;
        this.view = view;
        this.prefs = prefs;
        this.uiScheduler = uiScheduler;
        this.loader = loader;
        // Created once and disposed once in onDestroy; RxJava disposes any disposable added to a
        // CompositeDisposable after it has been disposed, so a search started after onDestroy is
        // cancelled on subscribe.
        disposables = new CompositeDisposable();
        this.player = player;
        this.songStateHelper = songStateHelper;
    }

    /**
     * Reloads whichever tab the stored sort order names, without changing the selected tab; the
     * sort-change events in onEvent and reloadTab use it.
     */
    private void loadTabContent() {
        // On platforms needing runtime permission, a missing storage permission returns before any
        // load or index-bar change.
        if (AppUtils.isRuntimePermissionRequired() && !PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, view.getContext()))
            return;
        // A value that matches none of the six cases falls out of the switch and nothing loads.
        String type = prefs.getSongSortOrder();

        switch (type) {
            case "AllSongs":
                loadAllSongs();
                view.setIndexBarVisible(true);
                break;
            case "album":
                view.setIndexBarVisible(false);
                loadAlbumSongs();
                break;
            case "artist":
                view.setIndexBarVisible(false);
                loadArtistSongs();
                break;
            case "Genre":
                view.setIndexBarVisible(false);
                loadGenreSongs();
                break;
            case "Recently Played":
                view.setIndexBarVisible(true);
                loadRecentPlayed();
                break;
            case "Recently Added":
                view.setIndexBarVisible(true);
                loadRecentAdded();
                break;
        }
    }

    /**
     * Runs when songs are picked. Each picked song whose file still exists goes through
     * deletePickedSong, and songs with no file are skipped.
     */
    private void deletePickedSongs() {
        view.showHeaderProgress();
        // Walks pickedSongs by index; deletePickedSong does not change that list, so indexes stay
        // valid through the loop.
        for(int i=0;i<pickedSongs.size();i++){
            Song song = pickedSongs.get(i);
            // The file path is resolved from the song id through SongListUtils rather than from
            // song.getPath().
            File file = new File(SongListUtils.getFilePathById(view.getContext(), song.getId()));
            if(file.exists()){
                // Read on every pass, so a song that starts playing during the loop is still
                // protected.
                Song songCurrent = player.getCurrentSong();
                // the song that is currently playing is never deleted
                if (songCurrent != null) {
                    if(!songCurrent.equals(song))
                        deletePickedSong(song);
                }
                else
                    deletePickedSong(song);
            }
        }
        // Must run before clearPicked, which replaces pickedSongs with an empty list.
        view.removeDeletedSongs(pickedSongs);
        clearPicked();
        view.hideHeaderProgress();
        // Posted so folder views elsewhere reload after the deletions.
        EventBusProvider.getBus().post("Folder Refresh");
    }

    /**
     * Deletes the single song stored in songStateHelper; if the table is empty, getFirstSong
     * returns null and the getId call throws, which the catch below only prints, so nothing is
     * deleted.
     */
    private void deleteStoredSong() {
        try {
            Song song = songStateHelper.getFirstSong(Song.class);
            File file = new File(SongListUtils.getFilePathById(view.getContext(), song.getId()));
            if(file.exists()) {
                Song songCurrent = player.getCurrentSong();
                if (songCurrent != null) {
                    if (!songCurrent.equals(song))
                        deleteSong(song);
                    else
                        view.showToast(R.string.str_song_is_in_use);
                } else
                    deleteSong(song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each search builds a fresh observer; results are delivered once through onNext, and
     * onSubscribe registers the subscription so onDestroy can cancel it.
     */
    private Observer createLoadObserver() {
        return new Observer() {

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Object songs) {
                // Reads the tab at delivery time, not at search time, so a result arriving after a
                // tab switch is cast and shown for the new tab.
                switch (prefs.getSongSortOrder()) {
                    case "Genre":
                        // Genre, artist and album results come from the SongListUtils group helpers,
                        // cast as ArrayList. The default branch also takes the plain filtered list
                        // from searchAllInternal.
                        ArrayList<Song> filteredGenres = (ArrayList<Song>) songs;
                        view.setUpGenreAdapter();
                        view.showGenres(filteredGenres);
                        updateEmptyState(filteredGenres);
                        break;
                    case "artist":
                        ArrayList<Song> filteredArtists = (ArrayList<Song>) songs;
                        view.setUpArtistAdapter();
                        view.showArtists(filteredArtists);
                        updateEmptyState(filteredArtists);
                        break;
                    case "album":
                        ArrayList<Song> filteredAlbums = (ArrayList<Song>) songs;
                        view.setUpAlbumAdapter();
                        view.showAlbums(filteredAlbums);
                        updateEmptyState(filteredAlbums);
                        break;
                    // Covers AllSongs and both Recently tabs, whose searches go through
                    // searchAllInternal; an empty match arrives here as the filtered list itself.
                    default:
                        List<Song> filteredSongs = (List<Song>) songs;
                        view.setUpAllSongsAdapter();
                        view.showAllSongs(filteredSongs);
                        updateEmptyState(filteredSongs);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are only printed; the view keeps whatever list it showed before.
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Chooses the queue for clicks and shuffle. Artist and album tabs get their flat list itself
     * and ignore any search. Other tabs use searchResults when it has songs, else a copy of
     * allSongs; e.g. a search for "ro" matching 3 songs queues those 3, while a search matching
     * nothing leaves searchResults empty and queues the whole list.
     */
    private List<Song> getPlaybackList() {
        String sortOrder = prefs.getSongSortOrder();
        switch (sortOrder) {
            case "artist":
                return artistAllSongs;
            case "album":
                return albumAllSongs;
        }
        if (searchResults.size() > 0)
            return searchResults;
        else
            return new ArrayList<>(allSongs);
    }

    private void hideProgress() {
        // The only view access here with a null check, so it is harmless after onDestroy.
        if (view != null) {
            view.hideHeaderProgress();
            view.stopRefreshing();
        }
    }

    /**
     * Each load helper starts a fresh task with the shared repository and prefs, handing this
     * presenter in for the started, loaded and show callbacks.
     */
    private void loadGenreSongs() {
        new GenreLoadTask(loader, prefs, this).execute();
    }

    private void loadRecentAdded() {
        new RecentlyAddedLoadTask(prefs, loader, this).execute();
    }

    private void loadRecentPlayed() {
        new RecentlyPlayedLoadTask(prefs, loader, this).execute();
    }

    private void loadAlbumSongs() {
        new AlbumLoadTask(prefs, loader, this).execute();
    }

    private void loadAllSongs() {
        new AllSongsLoadTask(prefs, loader, this).execute();
    }

    private void loadArtistSongs() {
        new ArtistLoadTask(loader, prefs, this).execute();
    }

    /**
     * The view receives the sectioned list, not allSongs; picks are handed over after the adapter
     * is set up and before the list is shown, so picked rows render as selected.
     */
    private void updateAllSongsView() {
        hideProgress();
        view.setUpAllSongsAdapter();
        view.setSelectedSongs(pickedSongs);
        view.showAllSongs(sectionedSongs);
        updateEmptyState(sectionedSongs);
    }

    /**
     * Shows albumSongs, the list onAlbumsLoaded appended to, with the album picks marked.
     */
    private void updateAlbumView() {
        hideProgress();
        view.setUpAlbumAdapter();
        view.setSelectedAlbums(albumPicked);
        view.showAlbums(albumSongs);
        updateEmptyState(albumSongs);
    }

    /**
     * Shows artistSongs, the list onArtistsLoaded appended to, with the artist picks marked.
     */
    private void updateArtistView() {
        hideProgress();
        view.setUpArtistAdapter();
        view.setSelectedArtists(artistPicked);
        view.showArtists(artistSongs);
        updateEmptyState(artistSongs);
    }

    /**
     * Shows the genre list assigned in onGenresLoaded with the genre picks marked.
     */
    private void updateGenreView() {
        hideProgress();
        view.setUpGenreAdapter();
        view.setSelectedGenres(genrePicked);
        view.showGenres(genreSongs);
        updateEmptyState(genreSongs);
    }

    /**
     * Uses the all-songs adapter and song picks, so picks made in AllSongs also show here.
     */
    private void updateRecentAddedView() {
        hideProgress();
        view.setUpAllSongsAdapter();
        view.setSelectedSongs(pickedSongs);
        view.showAllSongs(recentAddedSongs);
        updateEmptyState(recentAddedSongs);
    }

    /**
     * Same as the recently-added view except for its own empty-state view.
     */
    private void updateRecentPlayedView() {
        hideProgress();
        view.setUpAllSongsAdapter();
        view.setSelectedSongs(pickedSongs);
        view.showAllSongs(recentPlayedSongs);
        updateRecentEmptyState(recentPlayedSongs);
    }

    /**
     * Selects the tab for the stored sort order using the same 0 to 5 mapping as getTabIndex and
     * onTabSelected; it loads nothing itself.
     */
    private void updateTabIndex() {
        if (AppUtils.isRuntimePermissionRequired() && !PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, view.getContext()))
            return;
        String type =
                prefs.getSongSortOrder();
        switch (type) {
            case "AllSongs":
                view.showTab(0);
                break;
            case "album":
                view.showTab(1);
                break;
            case "artist":
                view.showTab(2);
                break;
            case "Genre":
                view.showTab(3);
                break;
            case "Recently Played":
                view.showTab(4);
                break;
            case "Recently Added":
                view.showTab(5);
                break;
        }
    }

    /**
     * refreshAdapters runs only in the AllSongs tab.
     */
    private void clearPicked() {
        // Only the local list is replaced; matching MediaItems stay in the send/receive list, so
        // cancelPicked and the back-button event remove them before calling this.
        pickedSongs = new ArrayList<>();
        view.hideActionSheet();
        if(prefs.getSongSortOrder().equals("AllSongs")){
            view.refreshAdapters();
        }
    }

    /**
     * The header progress is shown only while the list is not refreshing.
     */
    private void showProgressUnlessRefreshing() {
        if (!view.isRefreshing()) {
            view.showHeaderProgress();
        }
    }

    /**
     * After the file is deleted, the stored song is removed from the recently-played table and the
     * state table is cleared; a database failure is printed but queue removal and the view update
     * still run.
     */
    private void deleteSong(Song song) {
        if (AppUtils.deleteSongFile(view.getContext(), song)) {
            try {
                // Looks up the stored song again rather than using the argument; for
                // deleteStoredSong both come from the same first row.
                RecentlyPlayedDBHelper.getInstance(view.getContext()).deleteSong(Song.class, songStateHelper.getFirstSong(Song.class));
                songStateHelper.clearSongs(Song.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removed from the player queue only after the file delete succeeds; a failed delete
            // leaves queue and view untouched.
            player.removeFromQueue(song);
            EventBusProvider.getBus().post("Folder Refresh");
            // The album tab uses addSong and every other tab uses removeDeletedSong.
            if (prefs.getSongSortOrder().equals("album"))
                view.addSong(song);
            else
                view.removeDeletedSong(song);
        }
    }

    /**
     * Same steps as deleteSong, but the player is told about the song before the database cleanup
     * and again after it.
     */
    private void deletePickedSong(Song song) {
        if (AppUtils.deleteSongFile(view.getHostActivity(), song)) {
            player.removeFromQueue(song);
            try {
                RecentlyPlayedDBHelper.getInstance(view.getContext()).deleteSong(Song.class, songStateHelper.getFirstSong(Song.class));
                songStateHelper.clearSongs(Song.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.removeFromQueue(song);
        }
    }

    @Override
    public ArrayList<Song> getPickedSongs() {
        return pickedSongs;
    }

    @Override
    public void addPickedToPlaylist() {
        // Picks are not cleared here; onPlaylistChanged clears them.
        view.showAddToPlaylistDialog(pickedSongs);
    }

    @Override
    public void queuePicked() {
        // Queues the picks in list order, then clears the picks and hides the action sheet; their
        // MediaItems stay in the send/receive list.
        player.enqueueSongs(pickedSongs);
        clearPicked();
    }

    @Override
    public void saveSearchAsPlaylist() {
        // Does nothing before any search or when the last search matched nothing.
        if (searchResults.size() > 0) {
            // The cast always holds, because searchResults is only ever set to a new ArrayList.
            PlaylistDialog dialog = PlaylistDialog.newInstance((ArrayList<Song>) searchResults);
            // The listener only posts a playlist refresh; song picks are not touched.
            dialog.setListener(new SongListenerHolder() {
                @Override
                public void onPlaylistChosen(MediaInfo playlist) {
                    EventBusProvider.getBus().post("PlayList_Refresh");
                }

                @Override
                public void reset() {

                }
            });
            // Shares the "ADD_PLAYLIST" fragment tag with the album, artist and genre playlist
            // dialogs.
            dialog.show(view.getHostActivity().getSupportFragmentManager(), "ADD_PLAYLIST");
        }
    }

    @Override
    public void confirmDeletePicked() {
        // The count feeds the dialog; the "Song Delete" event uses 1 for the single stored song.
        view.showDeleteDialog(pickedSongs.size());
    }

    /**
     * Queues the whole genre and shows the added toast without opening the player.
     */
    @Override
    public void queueGenre(Song song) {
        handleGenreSongs(true, song.getGenreId(), song.getGenre(), false);
        AppUtils.hideKeyboard(view.getHostActivity());
    }

    @Override
    public void addArtistToPlaylist(Song song) {
        // Passing false for addToQueue makes handleArtistSongs open the playlist dialog with all
        // songs of the artist.
        handleArtistSongs(false, song.getArtistId(), song.getArtistName(), false);
        AppUtils.hideKeyboard(view.getHostActivity());
    }

    @Override
    public void queueAlbum(Song song) {
        // Queues the whole album and shows the added toast; the player is not reset or opened.
        handleAlbumSongs(true, song.getAlbumId(), song.getAlbumName(), false);
        AppUtils.hideKeyboard(view.getHostActivity());
    }

    /**
     * Resets the player, queues the whole artist and opens the player with the playing toast.
     */
    @Override
    public void playArtist(Song song) {
        player.resetPlayer(view.getContext());
        handleArtistSongs(true, song.getArtistId(), song.getArtistName(), true);
        AppUtils.hideKeyboard(view.getHostActivity());
    }

    /**
     * Resets the player, queues the whole genre and opens the player.
     */
    @Override
    public void playGenre(Song song) {
        player.resetPlayer(view.getContext());
        handleGenreSongs(true, song.getGenreId(), song.getGenre(), true);
        AppUtils.hideKeyboard(view.getHostActivity());
    }

    @Override
    public void reloadTab() {
        // Reloads the current tab in place, so a pull-to-refresh keeps the tab and its picks.
        loadTabContent();
    }

    @Override
    public void addAlbumToPlaylist(Song song) {
        // Opens the playlist dialog with every song of the album.
        handleAlbumSongs(false, song.getAlbumId(), song.getAlbumName(), false);
        AppUtils.hideKeyboard(view.getHostActivity());
    }

    @Override
    public void showLoadedArtists() {
        updateArtistView();
    }

    @Override
    public void onRecentlyAddedLoadStarted() {
        // Both buffers start empty; until onRecentlyAddedLoaded replaces recentAddedSongs,
        // showLoadedRecentlyAdded would show an empty list.
        sectionedSongs = new ArrayList<>();
        recentAddedSongs = new ArrayList<>();
        showProgressUnlessRefreshing();
    }

    @Override
    public void onGenresLoadStarted() {
        // genreSongs is not reset here; onGenresLoaded assigns it whole.
        sectionedSongs = new ArrayList<>();
        showProgressUnlessRefreshing();
    }

    /**
     * Disposes pending searches and drops the view. Any later call that reaches the view throws,
     * and only hideProgress checks for null. The state table is also cleared, so a pending rename
     * or ringtone loses its song.
     */
    @Override
    public void onDestroy() {
        // Events are unregistered while the view still exists, since it is set to null two lines
        // later.
        view.unregisterEvents();
        disposables.dispose();
        view = null;
        try {
            songStateHelper.clearSongs(Song.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // The bottom sheet closes on pause so it is not left open when the screen returns.
        view.closeBottomSheet();
    }

    @Override
    public void onResume() {
        // The flag is cleared before refreshing, so each rename done elsewhere triggers one
        // refresh, and the posted event lets other screens reload too.
        if (prefs != null && prefs.isSongRenamed()) {
            prefs.setSongRenamed(false);
            view.refreshSongs();
            EventBusProvider.getBus().post("Song Renamed");
        }
    }

    @Override
    public void onArtistsLoadStarted() {
        // Must precede onArtistsLoaded, which appends to this new list.
        artistSongs = new ArrayList<>();
        showProgressUnlessRefreshing();
    }

    @Override
    public void showLoadedRecentlyPlayed() {
        updateRecentPlayedView();
    }

    /**
     * The library is queued in list order with shuffle on. The queue is allSongs itself, not a
     * copy. An empty library only opens now playing.
     */
    @Override
    public void playLoadedSongs() {
        // Progress is hidden even when the library is empty and nothing is queued.
        view.hideHeaderProgress();
        if (allSongs.size() == 0)
            return;
        view.hideEmptyViews();
        player.resetPlayer(view.getContext());
        // Same reset of playlist name, id and flag as in onSongClicked and the "Song Shuffled"
        // event.
        prefs.setPlayListName("");
        prefs.setPlaylistId(0L);
        prefs.setPlayingPlayList(false);
        player.setQueue(allSongs);
        player.setShuffle(true);
        // The player opens only when setQueue left at least one song in the queue.
        if (player.getQueueSize() != 0) {
            view.openPlayer();
        }
    }

    @Override
    public void showLoadedRecentlyAdded() {
        updateRecentAddedView();
    }

    @Override
    public void onSongsLoadStarted() {
        sectionedSongs = new ArrayList<>();
        showProgressUnlessRefreshing();
    }

    @Override
    public void showLoadedAlbums() {
        updateAlbumView();
    }

    @Override
    public void onAlbumsLoadStarted() {
        // Must precede onAlbumsLoaded, which appends to this new list.
        albumSongs = new ArrayList<>();
        showProgressUnlessRefreshing();
    }

    @Override
    public void cancelPicked() {
        // Takes the application-wide send/receive list, shared with every tab's picks.
        ArrayList<MediaItem> list = ((MyApplicationClass) view.getContext().getApplicationContext()).getSendReceiveItems();
        for(int i=0;i<pickedSongs.size();i++){
            MediaItem item = new MediaItem();
            item.id = pickedSongs.get(i).getId();
            // The probe carries only the id, so removal depends on MediaItem equality covering the
            // id; items of other tabs stay.
            list.remove(item);
        }
        // Saves what remains, so album, artist and genre selections survive cancelling song picks.
        AppUtils.saveSelectedItems(view.getHostActivity(), list);
        pickedSongs = new ArrayList<>();
        view.setSelectedSongs(pickedSongs);
        view.refreshAdapters();
        clearPicked();
    }

    @Override
    public void playAll() {
        // Starts a title load with this presenter as its callback; the view is not touched here.
        new TitleLoadTask(prefs, loader, this).execute();
    }

    @Override
    public void clearPickedIfAny() {
        // Skips clearPicked when nothing is picked, which avoids hiding the action sheet and
        // refreshing adapters for no reason.
        if(pickedSongs.size()>0) {
            clearPicked();
        }
    }

    @Override
    public void addGenreToPlaylist(Song song) {
        handleGenreSongs(false, song.getGenreId(), song.getGenre(), false);
        AppUtils.hideKeyboard(view.getHostActivity());
    }

    @Override
    public void queueArtist(Song song) {
        handleArtistSongs(true, song.getArtistId(), song.getArtistName(), false);
        AppUtils.hideKeyboard(view.getHostActivity());
    }

    /**
     * Resets the player, queues the whole album and opens the player.
     */
    @Override
    public void playAlbum(Song song) {
        player.resetPlayer(view.getContext());
        handleAlbumSongs(true, song.getAlbumId(), song.getAlbumName(), true);
        AppUtils.hideKeyboard(view.getHostActivity());
    }

    /**
     * Observable.just evaluates filterByArtist eagerly on the calling thread; only the sort and
     * sectioning in map run on the io scheduler.
     */
    private void searchArtistsInternal(String text) {
        Observable.just(filterByArtist(artistAllSongs, text))
                .map(songs -> {
                    // searchResults is filled before sorting, so it keeps filter order, not
                    // display order. getPlaybackList hands this list to the player.
                    searchResults = new ArrayList<>(songs);
                    // An empty match returns a new empty list, which the observer turns into the
                    // empty view.
                    if (songs.size() == 0)
                        return new ArrayList<Song>();
                    else if (prefs.getSongSortOrderPreference().equals("title_key"))
                        SongListUtils.sortByArtistAscending(songs);
                    else
                        SongListUtils.sortByArtistDescending(songs);
                    return SongListUtils.buildArtistSections(songs);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribe(createLoadObserver());
    }

    /**
     * Filters allSongs, which in the genre tab holds onGenresLoaded's songs; without subscribeOn,
     * the sort and sectioning in map run on the subscribing thread.
     */
    private void searchGenresInternal(String text) {
        Observable
                .just(filterByGenreName(allSongs, text))
                .map(songs -> {
                    searchResults = new ArrayList<>(songs);
                    if (songs.size() == 0)
                        return new ArrayList<Song>();
                    else if (prefs.getSongSortOrderPreference().equals("title_key"))
                        SongListUtils.sortByGenreAscending(songs);
                    else
                        SongListUtils.sortByGenreDescending(songs);
                    return SongListUtils.buildGenreSections(songs);
                })
                .observeOn(uiScheduler)
                .subscribe(createLoadObserver());
    }

    @Override
    public void start() {
        // Views are set up before events are registered, and the tab index is selected last, once
        // the tabs exist.
        view.setUpViews();
        view.registerEvents();
        updateTabIndex();
    }

    @Override
    public void showLoadedSongs() {
        updateAllSongsView();
    }

    /**
     * Clears the playlist name and flag, loads the genre's songs on the calling thread, then posts
     * the queue or dialog work to the UI thread.
     */
    private void handleGenreSongs(boolean addToQueue, long genreId, String name, boolean playNow) {
        prefs.setPlayListName("");
        prefs.setPlayingPlayList(false);
        ArrayList<Song> songs = (ArrayList<Song>) SongLoader.querySongsInGenre(view.getHostActivity(), genreId, null, null);
        view.getHostActivity().runOnUiThread(() -> {
            if (addToQueue) {
                // An empty genre queues nothing and shows no toast, while the playlist branch
                // below still opens the dialog with an empty list.
                if (songs.size() > 0) {
                    player.enqueueSongs(songs);
                    if (playNow) {
                        view.openPlayer();
                        AppUtils.showToast(view.getHostActivity(),
                                view.getContext().getResources().getString(R.string.str_song_playing, name));
                    } else {
                        AppUtils.showToast(view.getHostActivity(),
                                view.getContext().getResources().getString(R.string.str_song_added_que, name));
                    }
                }
            } else {
                PlaylistDialog dialog = PlaylistDialog.newInstance(songs);
                // The listener receives this presenter, so a chosen playlist can reach
                // onPlaylistChanged.
                dialog.setListener(new PlaylistRefreshListener(this));
                dialog.show(view.getHostActivity().getSupportFragmentManager(), "ADD_PLAYLIST");
            }
        });
    }

    private void handleAlbumSongs(boolean addToQueue, long albumId, String name, boolean playNow) {
        prefs.setPlayListName("");
        prefs.setPlayingPlayList(false);
        // Album songs come from a cursor query converted by SongLoader.getSongsFromCursor; the
        // rest matches handleGenreSongs.
        ArrayList<Song> songs = SongLoader.getSongsFromCursor(view.getHostActivity(), SongLoader.queryAlbumSongs(view.getHostActivity(), albumId));
        view.getHostActivity().runOnUiThread(() -> {
            if (addToQueue) {
                if (songs.size() > 0) {
                    player.enqueueSongs(songs);
                    if (playNow) {
                        view.openPlayer();
                        AppUtils.showToast(view.getHostActivity(),
                                view.getContext().getResources().getString(R.string.str_song_playing, name));
                    } else {
                        AppUtils.showToast(view.getHostActivity(),
                                view.getContext().getResources().getString(R.string.str_song_added_que, name));
                    }
                }
            } else {
                PlaylistDialog dialog = PlaylistDialog.newInstance(songs);
                dialog.setListener(new PlaylistRefreshListener(this));
                dialog.show(view.getHostActivity().getSupportFragmentManager(), "ADD_PLAYLIST");
            }
        });
    }

    @Override
    public void onGenreClicked(Song song, int position) {
        // Rows whose getType() is 1 take no action; the same check opens every click and
        // long-click handler.
        if (song.getType() == 1)
            return;
        Context context = view.getHostActivity();
        // The genre's songs are queried before the branch, so navigation also pays for the query.
        ArrayList<Song> songsInGenre = (ArrayList<Song>) SongLoader.querySongsInGenre(context, song.getGenreId(), null, null);
        ArrayList<MediaItem> list = ((MyApplicationClass) context.getApplicationContext()).getSendReceiveItems();
        // A click toggles a pick only while a device is connected and the send/receive list
        // already has selected items; otherwise it opens the genre's song list.
        if (view.isDeviceConnected() && AppUtils.getSelectedItems(list).size() > 0) {
            if (genrePicked.contains(song)) {
                genrePicked.remove(song);
                MediaItem item = new MediaItem();
                item.id = song.getGenreId();
                list.remove(item);
                view.deselectGenreAt(position, song);
            } else {
                genrePicked.add(song);
                view.selectGenreAt(position, song);
                if (songsInGenre.size() > 0) {
                    // The MediaItem carries the genre id, the row title as path, and one File per
                    // song; a genre with no songs is still marked picked but adds no MediaItem.
                    MediaItem item = new MediaItem();
                    item.type = "Genre";
                    item.path = song.getTitle();
                    item.id = song.getGenreId();
                    item.files = toFileList(songsInGenre);
                    list.add(item);
                }
            }
            // The whole list is saved after each toggle, so the persisted selection follows every
            // click.
            AppUtils.saveSelectedItems(view.getHostActivity(), list);
            view.setSelectedGenres(genrePicked);
        } else {
            Intent intent = new Intent(view.getHostActivity(), FolderSongsActivity.class);
            intent.putExtra("title", song.getTitle());
            intent.putExtra("Genre_ID", song.getGenreId());
            view.getHostActivity().startActivity(intent);
            // Only genre navigation sets a slide transition; album and artist navigation use the
            // default.
            view.getHostActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onAlbumClicked(Song song, int position) {
        // Same flow as onGenreClicked, with album ids, type "Album" and the Album_ID extra.
        if (song.getType() == 1)
            return;
        Context context = view.getHostActivity();
        ArrayList<Song> songsInAlbum = SongLoader.getSongsFromCursor(context, SongLoader.queryAlbumSongs(context, song.getAlbumId()));
        ArrayList<MediaItem> list = ((MyApplicationClass) context.getApplicationContext()).getSendReceiveItems();
        if (view.isDeviceConnected() && AppUtils.getSelectedItems(list).size() > 0) {
            if (albumPicked.contains(song)) {
                albumPicked.remove(song);
                MediaItem item = new MediaItem();
                item.id = song.getAlbumId();
                list.remove(item);
                view.deselectAlbumAt(position, song);
            } else {
                albumPicked.add(song);
                view.selectAlbumAt(position, song);
                if (songsInAlbum.size() > 0) {
                    MediaItem item = new MediaItem();
                    item.type = "Album";
                    item.path = song.getTitle();
                    item.id = song.getAlbumId();
                    item.files = toFileList(songsInAlbum);
                    list.add(item);
                }
            }
            AppUtils.saveSelectedItems(view.getHostActivity(), list);
            view.setSelectedAlbums(albumPicked);
        } else {
            Intent intent = new Intent(view.getHostActivity(), FolderSongsActivity.class);
            intent.putExtra("title", song.getTitle());
            intent.putExtra("Album_ID", song.getAlbumId());
            view.getHostActivity().startActivity(intent);
        }
    }

    private void handleArtistSongs(boolean addToQueue, long artistId, String name, boolean playNow) {
        prefs.setPlayListName("");
        prefs.setPlayingPlayList(false);
        // Artist songs come from a cursor query; the queue, toast and dialog branches match
        // handleGenreSongs.
        ArrayList<Song> songs = SongLoader.getSongsFromCursor(view.getHostActivity(), SongLoader.queryArtistSongs(view.getHostActivity(), artistId));
        view.getHostActivity().runOnUiThread(() -> {
            if (addToQueue) {
                if (songs.size() > 0) {
                    player.enqueueSongs(songs);
                    if (playNow) {
                        view.openPlayer();
                        AppUtils.showToast(view.getHostActivity(),
                                view.getContext().getResources().getString(R.string.str_song_playing, name));
                    } else {
                        AppUtils.showToast(view.getHostActivity(),
                                view.getContext().getResources().getString(R.string.str_song_added_que, name));
                    }
                }
            } else {
                PlaylistDialog dialog = PlaylistDialog.newInstance(songs);
                dialog.setListener(new PlaylistRefreshListener(this));
                dialog.show(view.getHostActivity().getSupportFragmentManager(), "ADD_PLAYLIST");
            }
        });
    }

    @Override
    public void onSongClicked(Song song, int position) {
        // Rows whose getType() is 1 take no action.
        if (song.getType() == 1)
            return;
        ArrayList<MediaItem> list = ((MyApplicationClass) view.getHostActivity().getApplicationContext()).getSendReceiveItems();
        // while items are selected for sending, a click toggles the selection instead of playing
        if (AppUtils.getSelectedItems(list).size() > 0) {
            if (pickedSongs.contains(song)) {
                pickedSongs.remove(song);
                pickedSongs.remove(song);
                view.deselectSongAt(position, song);
                // The action sheet is hidden when the last pick goes, but this handler never shows
                // it; onSongLongClicked does.
                if (pickedSongs.size() == 0) {
                    view.hideActionSheet();
                }
                MediaItem item = new MediaItem();
                item.id = song.getId();
                list.remove(item);
            } else {
                MediaItem item = new MediaItem();
                item.id = song.getId();
                item.files = new ArrayList<>();
                // A missing path is filled from the id first, as onSongLongClicked does.
                if (song.getPath() == null) {
                    song.setPath(SongListUtils.getFilePathById(view.getContext(), song.getId()));
                }
                item.files.add(new File(song.getPath()));
                list.add(item);
                pickedSongs.add(song);
                view.selectSongAt(position, song);
            }
            // Selection mode ends the handler here, so no playback happens while items are
            // selected.
            AppUtils.saveSelectedItems(view.getHostActivity(), list);
            return;
        }
        // Plain playback: resets the current playlist prefs and queues getPlaybackList() with
        // shuffle off. The player opens and the song plays only when getQueueSize() is
        // non-zero.
        player.resetPlayer(view.getContext());
        prefs.setPlayListName("");
        prefs.setPlaylistId(0L);
        prefs.setPlayingPlayList(false);
        player.setQueue(getPlaybackList());
        player.setShuffle(false);
        if(player.getQueueSize()!=0){
            view.openPlayer();
            // The clicked song is played from the queue just set, so later tracks follow
            // getPlaybackList order.
            player.playSong(song);
            // The tracking event is sent only when playback actually started.
            TrackerEvent event = new TrackerEvent();
            event.put("SongsTab", "SongClickPlay");
            tracker.track("AllSongs", event);
        }
    }

    @Override
    public void onAlbumLongClicked(Song song, int position) {
        // Unlike onAlbumClicked, a long click toggles the pick whatever the device state, which is
        // how album selection starts.
        if (song.getType() == 1)
            return;
        Context context = view.getHostActivity();
        ArrayList<Song> songsInAlbum = SongLoader.getSongsFromCursor(context, SongLoader.queryAlbumSongs(context, song.getAlbumId()));
        ArrayList<MediaItem> list = ((MyApplicationClass) context.getApplicationContext()).getSendReceiveItems();
        // A picked album is removed by an album-id probe; an album added without songs had no
        // MediaItem, so removal then finds nothing.
        if (albumPicked.contains(song)) {
            albumPicked.remove(song);
            MediaItem item = new MediaItem();
            item.id = song.getAlbumId();
            list.remove(item);
            view.deselectAlbumAt(position, song);
        } else {
            albumPicked.add(song);
            view.selectAlbumAt(position, song);
            if (songsInAlbum.size() > 0) {
                MediaItem item = new MediaItem();
                item.type = "Album";
                item.path = song.getTitle();
                item.id = song.getAlbumId();
                item.files = toFileList(songsInAlbum);
                list.add(item);
            }
        }
        AppUtils.saveSelectedItems(view.getHostActivity(), list);
        view.setSelectedAlbums(albumPicked);
    }

    /**
     * Used by the AllSongs and both Recently tabs. For the Recently tabs, allSongs holds only that
     * tab's songs, set by onRecentlyAddedLoaded or onRecentlyPlayedLoaded.
     */
    private void searchAllInternal(String text) {
        Observable
                .just(filterByAnyField(allSongs, text))
                .map(songs -> {
                    searchResults = new ArrayList<>(songs);
                    // An empty match returns the filtered list itself, which the observer shows as
                    // the empty view.
                    if (songs.size() == 0)
                        return songs;
                    else if (prefs.getSongSortOrderPreference().equals("title_key"))
                        SongListUtils.sortByNameAscending(songs);
                    else
                        SongListUtils.sortByNameDescending(songs);
                    // Sorted by name and split into sections for the index bar.
                    return SongListUtils.buildNameSections(songs);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribe(createLoadObserver());
    }

    @Override
    public void onRecentlyPlayedLoadStarted() {
        // Both buffers start empty; onRecentlyPlayedLoaded later replaces recentPlayedSongs.
        sectionedSongs = new ArrayList<>();
        recentPlayedSongs = new ArrayList<>();
        showProgressUnlessRefreshing();
    }

    /**
     * Case-insensitive through toLowerCase. Example: "r" keeps "Rock" but not "Hard Rock", while
     * "ro" keeps both; empty text uses contains("") and keeps every song.
     */
    private List<Song> filterByGenreName(List<Song> songs, String text) {
        String query = text.toLowerCase();
        List<Song> result = new ArrayList<>();
        // a single character matches by prefix, longer text anywhere
        if (text.length() == 1) {
            for (Song song : songs) {
                if (song.getGenre().toLowerCase().startsWith(query)) {
                    result.add(song);
                }
            }
        } else {
            for (Song song : songs) {
                if (song.getGenre().toLowerCase().contains(query)) {
                    result.add(song);
                }
            }
        }
        return result;
    }

    /**
     * Shows the recently-played empty view rather than the empty view when there are no songs.
     */
    private void updateRecentEmptyState(ArrayList<Song> songs) {
        if (songs.size() == 0) {
            view.showRecentEmptyView();
            view.hideContent();
        } else {
            view.hideEmptyViews();
            view.showContent();
        }
    }

    /**
     * Takes a raw List so both the Song lists and the observer's cast results fit.
     */
    private void updateEmptyState(List songs) {
        if (songs.size() == 0) {
            view.showEmptyView();
            view.hideContent();
        } else {
            view.hideEmptyViews();
            view.showContent();
        }
    }

    /**
     * Passes the song to player.addToQueue, clears the playlist flags and shows the added-to-queue
     * toast with the title.
     */
    @Override
    public void addToQueue(Song song) {
        player.addToQueue(song);
        prefs.setPlayListName("");
        prefs.setPlayingPlayList(false);
        // The resource string is used as a format pattern with the song title as its argument.
        AppUtils.showToast(view.getContext(), String.format(view.getContext().getResources().getString(R.string.str_song_added_que), song.getTitle()));
    }

    @Override
    public void search(String text) {
        // The three song-list tabs share one search over allSongs; an unknown sort order runs no
        // search.
        switch (prefs.getSongSortOrder()){
            case "AllSongs":
            case "Recently Added":
            case "Recently Played":
                searchAllInternal(text);
                break;
            case "Genre":
                searchGenresInternal(text);
                break;
            case "artist":
                searchArtistsInternal(text);
                break;
            case "album":
                searchAlbumsInternal(text);
                break;
        }
    }

    @Override
    public void onGenreLongClicked(Song song, int position) {
        // Rows whose getType() is 1 take no action.
        if (song.getType() == 1)
            return;
        Context context = view.getHostActivity();
        ArrayList<Song> songsInGenre = (ArrayList<Song>) SongLoader.querySongsInGenre(context, song.getGenreId(), null, null);
        ArrayList<MediaItem> list = ((MyApplicationClass)  context.getApplicationContext()).getSendReceiveItems();
        // Toggles the genre pick whatever the device state, like onAlbumLongClicked.
        if(genrePicked.contains(song)) {
            genrePicked.remove(song);
            MediaItem item = new MediaItem();
            item.id = song.getGenreId();
            list.remove(item);
            view.deselectGenreAt(position, song);
        } else {
            genrePicked.add(song);
            view.selectGenreAt(position, song);
            if(songsInGenre.size()>0) {
                MediaItem item = new MediaItem();
                item.type = "Genre";
                item.path = song.getTitle();
                item.id = song.getGenreId();
                item.files = toFileList(songsInGenre);
                list.add(item);
            }
        }
        AppUtils.saveSelectedItems(view.getHostActivity(), list);
        view.setSelectedGenres(genrePicked);
    }

    /**
     * Filters albumAllSongs eagerly on the calling thread, then sorts and sections on io.
     */
    private void searchAlbumsInternal(String text) {
        Observable
                .just(filterByAlbum(albumAllSongs, text))
                .map(songs -> {
                    searchResults = new ArrayList<>(songs);
                    if (songs.size() == 0)
                        return new ArrayList<Song>();
                    else if (prefs.getSongSortOrderPreference().equals("title_key"))
                        SongListUtils.sortByAlbumAscending(songs);
                    else
                        SongListUtils.sortByAlbumDescending(songs);
                    return SongListUtils.buildAlbumSections(songs);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribe(createLoadObserver());
    }

    /**
     * A song matches when its title, artist or album matches. Example: "b" keeps a title "Blue" or
     * an artist "Beck" by prefix; "ue" keeps "Blue" anywhere. A null title, artist or album throws
     * here, on the thread that called search.
     */
    private List<Song> filterByAnyField(List<Song> songs, String text) {
        String query = text.toLowerCase();
        List<Song> result = new ArrayList<>();
        if (text.length() == 1) {
            for (Song song : songs) {
                if (!song.getTitle().toLowerCase().startsWith(query) && !song.getArtistName().toLowerCase().startsWith(query)
                        && !song.getAlbumName().toLowerCase().startsWith(query)) {
                    continue;
                }
                result.add(song);
            }
        } else {
            for (Song song : songs) {
                if (!song.getTitle().toLowerCase().contains(query) && !song.getArtistName().toLowerCase().contains(query)
                        && !song.getAlbumName().toLowerCase().contains(query)) {
                    continue;
                }
                result.add(song);
            }
        }
        return result;
    }

    @Override
    public void onScrollDragging() {
        // The sort button hides while the list is being dragged; onScrollIdle shows it again.
        view.setSortButtonVisible(false);
    }

    @Override
    public void showLoadedGenres() {
        updateGenreView();
    }

    /**
     * Same prefix-or-contains rule as filterByGenreName, applied to the artist name.
     */
    private List<Song> filterByArtist(List<Song> songs, String text) {
        String query = text.toLowerCase();
        List<Song> result = new ArrayList<>();
        if (text.length() == 1) {
            for (Song song : songs) {
                if (song.getArtistName().toLowerCase().startsWith(query)) {
                    result.add(song);
                }
            }
        } else {
            for (Song song : songs) {
                if (song.getArtistName().toLowerCase().contains(query)) {
                    result.add(song);
                }
            }
        }
        return result;
    }

    @Override
    public void deleteSongs() {
        // Picks take priority; the stored single song is deleted only when nothing is picked.
        if (pickedSongs.size() > 0) {
            deletePickedSongs();
        } else {
            deleteStoredSong();
        }
    }

    /**
     * Same prefix-or-contains rule, applied to the album name.
     */
    private List<Song> filterByAlbum(List<Song> songs, String text) {
        String query = text.toLowerCase();
        List<Song> result = new ArrayList<>();
        if (text.length() == 1) {
            for (Song song : songs) {
                if (song.getAlbumName().toLowerCase().startsWith(query)) {
                    result.add(song);
                }
            }
        } else {
            for (Song song : songs) {
                if (song.getAlbumName().toLowerCase().contains(query)) {
                    result.add(song);
                }
            }
        }
        return result;
    }

    @Override
    public void onPlaylistChanged() {
        // The refresh is posted on every change, while picks are cleared only when there are some.
        EventBusProvider.getBus().post("PlayList_Refresh");
        if (pickedSongs.size() > 0) {
            clearPicked();
        }
    }

    @Override
    public void onEvent(String event) {
        // Used only as the loop index of the "back_button_pressed" case.
        int i = 0;
        switch (event) {
            // Both sort directions just reload the current tab.
            case "title_key DESC":
            case "title_key":
                loadTabContent();
                break;
            case "Collapse":
                // Collapse applies in every tab, but Expand below only applies in AllSongs; the
                // flag still records it for onTabSelected(0).
                expanded = false;
                view.collapseList();
                break;
            case "Expand":
                expanded = true;
                if (prefs.getSongSortOrder().equals("AllSongs")) {
                    view.expandList();
                }
                break;
            case "Song Shuffled":
                // Same reset of playlist prefs as a single click, over the same getPlaybackList
                // queue.
                player.resetPlayer(view.getContext());
                prefs.setPlayListName("");
                prefs.setPlaylistId(0L);
                prefs.setPlayingPlayList(false);
                player.setQueue(getPlaybackList());
                // Unlike a single click, shuffle is turned on over the same playback list.
                player.setShuffle(true);
                if (player.getQueueSize() != 0) {
                    view.openPlayer();
                }
                break;
            case "Set Song RingTone":
                // Request code 200 is the one onRequestResult checks.
                AppUtils.setRingtone(view.getHostActivity(), player, songStateHelper, 200);
                break;
            case "Song Delete":
                // The count is 1 because the target is the single song in the state table.
                view.showDeleteDialog(1);
                break;
            case "Song Rename":
                try {
                    // The state table is cleared right after the dialog opens, so the rename
                    // callback works from the Song object it captured.
                    Song song = songStateHelper.getFirstSong(Song.class);
                    renameSong(song, SongListUtils.getFilePathById(view.getContext(), song.getId()));
                    songStateHelper.clearSongs(Song.class);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case "Song Refresh":
                view.refreshSongs();
                break;
            case "back_button_pressed":
                {
                    view.dismissPopupMenu();
                    // Only the picked songs' MediaItems are removed from the in-memory list, but
                    // an empty list is then saved, so the persisted selection is emptied entirely.
                    ArrayList<MediaItem> list = ((MyApplicationClass) view.getContext().getApplicationContext()).getSendReceiveItems();
                    for (; i < pickedSongs.size(); i++) {
                        MediaItem item = new MediaItem();
                        item.id = pickedSongs.get(i).getId();
                        list.remove(item);
                    }
                    pickedSongs = new ArrayList<>();
                    view.setSelectedSongs(pickedSongs);
                    AppUtils.saveSelectedItems(view.getHostActivity(), new ArrayList<MediaItem>());
                    view.refreshAdapters();
                    clearPicked();
                }
                // falls through to refresh the list
            case "Song Player Prepared":
            case "Song State Played":
            case "Song Cleared":
            case "Song Playing Error":
                // Reloading recently played after playback events keeps that tab current with the
                // song just played.
                view.refreshAdapters();
                // Compared ignoring case, unlike the other tab checks.
                if (prefs.getSongSortOrder().equalsIgnoreCase("Recently Played")) {
                    loadRecentPlayed();
                }
                break;
            case "Device Connected":
                view.setDeviceConnected(true);
                break;
            case "Song_Sent":
                // After a send, all four pick lists are replaced and pushed to the view; the
                // send/receive list is left as is.
                genrePicked = new ArrayList<>();
                artistPicked = new ArrayList<>();
                albumPicked = new ArrayList<>();
                pickedSongs = new ArrayList<>();
                view.setSelectedSongs(pickedSongs);
                view.setSelectedArtists(artistPicked);
                view.setSelectedGenres(genrePicked);
                view.setSelectedAlbums(albumPicked);
                view.refreshAdapters();
                break;
            case "Device DisConnected":
                // Picks are reset without telling the view; setDeviceConnected(false) is the only
                // view call.
                genrePicked = new ArrayList<>();
                artistPicked = new ArrayList<>();
                albumPicked = new ArrayList<>();
                pickedSongs = new ArrayList<>();
                view.setDeviceConnected(false);
                break;
            case "Expand slide bar":
                view.expandSlideBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onArtistClicked(Song song, int position) {
        if (song.getType() == 1)
            return;
        Context context = view.getHostActivity();
        // Same flow as onGenreClicked, with artist ids, type "Artist" and the Artist_ID extra.
        ArrayList<Song> songsOfArtist = SongLoader.getSongsFromCursor(context, SongLoader.queryArtistSongs(context, song.getArtistId()));
        ArrayList<MediaItem> list = ((MyApplicationClass) context.getApplicationContext()).getSendReceiveItems();
        if (view.isDeviceConnected() && AppUtils.getSelectedItems(list).size() > 0) {
            if (artistPicked.contains(song)) {
                artistPicked.remove(song);
                MediaItem item = new MediaItem();
                item.id = song.getArtistId();
                list.remove(item);
                view.deselectArtistAt(position, song);
            } else {
                artistPicked.add(song);
                view.selectArtistAt(position, song);
                if (songsOfArtist.size() > 0) {
                    MediaItem item = new MediaItem();
                    item.type = "Artist";
                    item.path = song.getTitle();
                    item.id = song.getArtistId();
                    item.files = toFileList(songsOfArtist);
                    list.add(item);
                }
            }
            AppUtils.saveSelectedItems(view.getHostActivity(), list);
            view.setSelectedArtists(artistPicked);
        } else {
            // Navigation starts from the host activity, held in context.
            Intent intent = new Intent(context, FolderSongsActivity.class);
            intent.putExtra("title", song.getTitle());
            intent.putExtra("Artist_ID", song.getArtistId());
            context.startActivity(intent);
        }
    }

    /**
     * Builds one File per song path in list order; a song with a null path makes the File
     * constructor throw.
     */
    private List<File> toFileList(List<Song> songs) {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            files.add(new File(songs.get(i).getPath()));
        }
        return files;
    }

    @Override
    public int getTabIndex() {
        // The default covers "AllSongs" and any unknown value, so the result is always 0 to 5.
        switch (prefs.getSongSortOrder()) {
            case "album":
                return 1;
            case "artist":
                return 2;
            case "Genre":
                return 3;
            case "Recently Played":
                return 4;
            case "Recently Added":
                return 5;
            default:
                return 0;
        }
    }

    @Override
    public void onArtistLongClicked(Song song, int position) {
        // Rows whose getType() is 1 take no action.
        if (song.getType() == 1)
            return;
        Context context = view.getHostActivity();
        ArrayList<Song> songsOfArtist = SongLoader.getSongsFromCursor(context, SongLoader.queryArtistSongs(context, song.getArtistId()));
        ArrayList<MediaItem> list = ((MyApplicationClass) context.getApplicationContext()).getSendReceiveItems();
        // Toggles the artist pick whatever the device state, like the other long-click handlers.
        if (artistPicked.contains(song)) {
            artistPicked.remove(song);
            MediaItem item = new MediaItem();
            item.id = song.getArtistId();
            list.remove(item);
            view.deselectArtistAt(position, song);
        } else {
            artistPicked.add(song);
            view.selectArtistAt(position, song);
            if (songsOfArtist.size() > 0) {
                MediaItem item = new MediaItem();
                item.type = "Artist";
                item.path = song.getTitle();
                item.id = song.getArtistId();
                item.files = toFileList(songsOfArtist);
                list.add(item);
            }
        }
        AppUtils.saveSelectedItems(view.getHostActivity(), list);
        view.setSelectedArtists(artistPicked);
    }

    @Override
    public void onGenresLoaded(List<Song> songs, ArrayList<Song> genres) {
        // allSongs gets a copy of the flat songs, while genreSongs keeps the passed list itself.
        allSongs = new ArrayList<>();
        allSongs.addAll(songs);
        this.genreSongs = genres;
    }

    @Override
    public void onTabSelected(int tab) {
        // Without storage permission on runtime-permission platforms, the tab switch leaves prefs
        // unchanged and loads nothing.
        if (AppUtils.isRuntimePermissionRequired() && !PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, view.getContext()))
            return;
        switch (tab) {
            case 0:
                // Tabs 0 and 1 start their load before storing the new sort order; tabs 2 to 5
                // store it first.
                loadAllSongs();
                prefs.setSongSortOrder("AllSongs");
                if (expanded) {
                    view.expandList();
                }
                view.setIndexBarVisible(true);
                // Only the all-songs tab brings back the action sheet for existing picks; every
                // other tab hides it.
                if (pickedSongs.size() > 0) {
                    view.showActionSheet(pickedSongs);
                }
                break;
            case 1:
                loadAlbumSongs();
                view.setIndexBarVisible(false);
                prefs.setSongSortOrder("album");
                view.hideActionSheet();
                break;
            case 2:
                view.setIndexBarVisible(false);
                prefs.setSongSortOrder("artist");
                loadArtistSongs();
                view.hideActionSheet();
                break;
            case 3:
                view.setIndexBarVisible(false);
                prefs.setSongSortOrder("Genre");
                loadGenreSongs();
                view.hideActionSheet();
                break;
            case 4:
                view.setIndexBarVisible(true);
                prefs.setSongSortOrder("Recently Played");
                loadRecentPlayed();
                view.hideActionSheet();
                break;
            case 5:
                view.setIndexBarVisible(true);
                prefs.setSongSortOrder("Recently Added");
                loadRecentAdded();
                view.hideActionSheet();
                break;
        }
    }

    @Override
    public void onScrollIdle() {
        view.setSortButtonVisible(true);
    }

    @Override
    public void onArtistsLoaded(List<Song> songs, ArrayList<Song> artists) {
        // artistAllSongs gets a fresh copy, while artistSongs is appended to, so it must have been
        // set by onArtistsLoadStarted.
        artistAllSongs = new ArrayList<>();
        artistAllSongs.addAll(songs);
        artistSongs.addAll(artists);
    }

    @Override
    public void onSongLongClicked(Song song, int position) {
        // Rows whose getType() is 1 take no action.
        if (song.getType() == 1)
            return;
        ArrayList<MediaItem> list = ((MyApplicationClass) view.getHostActivity().getApplicationContext()).getSendReceiveItems();
        // Long click always toggles, whatever the device or send state, which is how song
        // selection starts.
        if (pickedSongs.contains(song)) {
            MediaItem item = new MediaItem();
            item.id = song.getId();
            list.remove(item);
            pickedSongs.remove(song);
            view.deselectSongAt(position, song);
        } else {
            pickedSongs.add(song);
            view.selectSongAt(position, song);
            MediaItem item = new MediaItem();
            item.id = song.getId();
            item.files = new ArrayList<>();
            // A missing path is filled from the id before the File is built, and stays set on the
            // Song.
            if (song.getPath() == null) {
                song.setPath(SongListUtils.getFilePathById(view.getContext(), song.getId()));
            }
            item.files.add(new File(song.getPath()));
            list.add(item);
        }
        AppUtils.saveSelectedItems(view.getHostActivity(), list);
        // The action sheet follows the pick count: shown while at least one song is picked, hidden
        // at zero.
        if (pickedSongs.size() > 0) {
            view.showActionSheet(pickedSongs);
        } else {
            view.hideActionSheet();
        }
    }

    @Override
    public void onSongsLoaded(List songs, ArrayList<Song> songsWithSections) {
        // allSongs gets a fresh copy, while sectionedSongs is appended to and needs
        // onSongsLoadStarted first.
        allSongs = new ArrayList<>();
        allSongs.addAll(songs);
        sectionedSongs.addAll(songsWithSections);
    }

    @Override
    public void onRequestResult(int requestCode) {
        // Answers the 200 request from the "Set Song RingTone" event.
        if (requestCode == 200) {
            AppCompatActivity activity = view.getHostActivity();
            try {
                // Without write-settings access nothing is applied and the state table keeps its
                // song.
                if (AppUtils.canWriteSettings(activity)) {
                    AppUtils.applyRingtone(activity, songStateHelper.getFirstSong(Song.class));
                    songStateHelper.clearSongs(Song.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void renameSong(Song song, String path) {
        // The scroll position is read before the dialog opens and restored after the refresh in
        // the callback, so the list returns to where it was.
        int scrollPosition = view.getScrollPosition();
        AppUtils.showRenameDialog(view.getHostActivity(), song, path, newTitle -> {
            view.showToast(R.string.str_song_rename);
            // The in-memory Song gets the new title and the player is given the changed song.
            song.setTitle(newTitle);
            view.refreshSongs();
            player.updateSong(song);
            EventBusProvider.getBus().post("Song Renamed");
            view.restoreScrollPosition(scrollPosition);
        });
    }

    @Override
    public void onTabChanged(CountHolder event) {
        // With a count of 0 and picks, the sheet is shown. Example: count 2 with no device hides
        // it; count 0, no picks and a device connected leaves it as is.
        if (event.getCount() == 0 && pickedSongs.size() > 0) {
            view.showActionSheet(pickedSongs);
        } else if (!view.isDeviceConnected()) {
            view.hideActionSheet();
        }
    }

    @Override
    public void onRecentlyAddedLoaded(List songs) {
        // allSongs gets a copy, while recentAddedSongs is the passed list cast to ArrayList, so
        // another List type throws ClassCastException.
        allSongs = new ArrayList<>();
        allSongs.addAll(songs);
        recentAddedSongs = (ArrayList<Song>) songs;
    }

    @Override
    public void onRecentlyPlayedLoaded(ArrayList<Song> songs) {
        // allSongs gets a copy for searching, while recentPlayedSongs keeps the passed list
        // itself.
        allSongs = new ArrayList<>();
        allSongs.addAll(songs);
        this.recentPlayedSongs = songs;
    }

    @Override
    public void onAlbumsLoaded(List songs, ArrayList albums) {
        // albumAllSongs gets a fresh copy, while albumSongs is appended to and needs
        // onAlbumsLoadStarted first.
        albumAllSongs = new ArrayList<>();
        albumAllSongs.addAll(songs);
        albumSongs.addAll(albums);
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onScrollSettling() {}
}
