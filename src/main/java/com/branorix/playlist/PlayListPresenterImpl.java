/*
 * Drives the playlist screen: it loads every playlist on the io scheduler, keeps the result in
 * `playlists`, and pushes either that list, a title-filtered copy or the empty state to the view.
 * Playing, queueing or selecting a playlist each loads its songs the same way and drops
 * duplicates. The songs then either replace the player queue and are recorded as playing in
 * settings, are appended to the queue, or go to the view's onPlayListSongsLoaded. This class's own
 * onPlayListSongsLoaded either starts the playlist or toggles it in the application's send list
 * and `selectedIds`. Every subscription joins one CompositeDisposable, so onDestroy cancels all
 * pending deliveries.
 */
package com.branorix.playlist;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.SendRecieve.MediaItem;
import com.branorix.analytics.EventBusProvider;
import com.branorix.folder.folderSongActivity.FolderSongsActivity;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.media.PlaylistManager;
import com.branorix.model.MediaInfo;
import com.branorix.playback.PlayerControls;
import com.branorix.songlist.SongRepository;
import com.branorix.util.AppUtils;

import tracking.client.core.SongDataSource;
import tracking.client.core.TrackerEvent;

import io.reactivex.Observer;
import io.reactivex.Scheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter for the playlist screen. It keeps the loaded playlists in `playlists` and loads them
 * again only while `isLoaded` is false. `selectedIds` holds the ids of playlists added to the
 * app's send list.
 */
public class PlayListPresenterImpl implements PlayListPresenter {
    private PlayListView view;
    /**
     * Gets a TrackerEvent under the "PlayLists" category when a playlist is started, played or
     * deleted.
     */
    private SongDataSource analytics;
    /**
     * Holds the record of the playing playlist (flag, name, id), written by playPlaylistSongs,
     * savePlayList and onPlayListDeleted.
     */
    private final AppSettings playlistPrefs;
    /**
     * Every subscription made here is added to it; onDestroy disposes it and sets it to null.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * The full list that search filters and updateView shows. It is replaced whole by each load,
     * and by savePlayList and onPlayListDeleted from the view's own list.
     */
    private List<MediaInfo> playlists;
    private PlayerControls playQueue;
    /**
     * Set when a load starts, not when it ends, so a second onResume during a load does not start
     * another.
     */
    private boolean isLoaded;
    /**
     * All results are observed on this scheduler, so every view call in the observers runs on it.
     */
    private final Scheduler scheduler;
    private String logTag = "PlayListPresentImpl";

    /**
     * `playlists` starts empty, so updateView and searchPlayLists work before the first load
     * finishes.
     */
    PlayListPresenterImpl(SongDataSource analytics, PlayListView mainView, AppSettings settings,
                                   Scheduler schedulerProvider, PlayerControls playerControls,
                                   SongRepository source) {
        this.analytics = analytics;
        view = mainView;
        playlistPrefs = settings;
        scheduler = schedulerProvider;
        playQueue = playerControls;
        playlists = new ArrayList<>();
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Clearing the flag lets the next onResume or reloadPlayLists load again.
     */
    @Override
    public void stopObserving() {
        isLoaded = false;
    }

    /**
     * After this, `view` and `playlists` are null, so no other method may run once it returns.
     */
    @Override
    public void onDestroy() {
        disposables.dispose();
        view = null;
        playQueue = null;
        disposables = null;
        playlists.clear();
        playlists =null;
        logTag = null;
    }

    @Override
    public void onPause() {
        // isAdapterMissing guards every adapter-dependent view call in this class; here it keeps
        // onPanelIdle from running before the adapter exists.
        if (!view.isAdapterMissing()) {
            view.onPanelIdle();
        }
    }

    @Override
    public void onResume() {
        // Loads once per cycle; only stopObserving or a failed load clears the flag again.
        if (!isLoaded) {
            isLoaded = true;
            loadPlaylists();
        }
    }

    /**
     * Ids here are the playlists' `id` values, the field this class passes everywhere as the
     * playlist id.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();

    /**
     * Fetches every playlist and delivers it on `scheduler`. onNext stores it, and onComplete
     * builds the list, reapplies `selectedIds` and calls updateView.
     */
    private void loadPlaylists() {
        // Without storage permission it returns before showing progress, but `isLoaded` stays
        // true, so only refreshPlayLists, handleAction or stopObserving can start another load.
        if (!AppUtils.hasStoragePermission(view.getContext())) return;
        // When the view reports it is already refreshing, it shows its own progress, so
        // showLoading is skipped.
        if (!view.isRefreshing()) {
           view.showLoading();
        }

        // just emits one list and then completes, so onNext runs once and onComplete follows it.
        // subscribeOn places the subscription on the io scheduler.
        io.reactivex.Observable.just(PlaylistManager.getPlaylists(view.getContext().getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(scheduler)
                .subscribe(new Observer<List<MediaInfo>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Tracked so that onDestroy can cancel a delivery still pending before
                        // `view` is set to null.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<MediaInfo> plists) {
                        // Builds a new list each time, so only the latest delivered list is kept.
                        playlists = new ArrayList<>();
                        PlayListPresenterImpl.this.playlists.addAll(plists);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Progress is hidden and the flag cleared, so the next onResume loads again.
                        Log.d(logTag, e.getMessage());
                        view.hideLoading();
                        isLoaded = false;
                    }

                    @Override
                    public void onComplete() {
                        // The list is set up and the selection applied before the saved scroll
                        // state is restored. While a search is active, restoring is skipped so the
                        // filtered list is kept.
                        view.setUpRecyclerView();
                        // Sends the current selection again so that the rebuilt list marks the
                        // selected playlists.
                        view.setSelectedIds(selectedIds);
                        view.hideLoading();
                        view.setUpViews();
                        if (!view.isAdapterMissing()) {
                            view.bindAdapterCallback();
                        }
                        // Reads the `playlists` that onNext stored just before.
                        updateView();
                    }
                });
    }

    /**
     * Runs after every change to `playlists` and needs it non-null, so it cannot run after
     * onDestroy.
     */
    private void updateView() {
        // An empty result hides the list and the search box. While searching, a non-empty list is
        // not pushed, so the filtered view stays.
        if (playlists.size() == 0) {
            view.showEmptyState();
            view.hideList();
            view.clearPlayLists();
        } else {
            view.hideEmptyState();
            if (!view.isAdapterMissing()) {
                view.showPlayLists(playlists);
                view.showList();
                view.stopRefreshing();
            }
        }
    }

    /**
     * Replaces the player queue with the playlist's songs and plays the first one. Within this
     * class only startPlaylist calls it.
     */
    private void playPlaylistSongs(final MediaInfo playlist) {
        // Hidden again in onComplete on success or in onError on failure.
        view.showLoading();

        // Duplicates are dropped through a LinkedHashSet, by Song's equals and hashCode, keeping
        // the playlist's order.
        io.reactivex.Observable<List<Song>> obser = io.reactivex.Observable.just(PlaylistManager.getPlaylistSongs(view.getContext()
                        .getApplicationContext(), playlist.id))
                .flatMap(list -> {
                    Set<Song> hashSetList = new java.util.LinkedHashSet<Song>(list);
                    // Example: songs A, B, A, C become A, B, C, and the first copy keeps its
                    // place.
                    return io.reactivex.Observable.just((new ArrayList<>(hashSetList)));
                });

        obser.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(scheduler)
                .subscribe(new Observer<List<Song>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Song> songs) {
                        // An empty playlist leaves the queue and settings untouched and shows only
                        // the empty-playlist message.
                        if (songs.size() > 0) {
                            // The playing playlist is recorded in settings before the queue is
                            // replaced and playback starts.
                            playlistPrefs.setPlayingPlayList(true);
                            playlistPrefs.setPlayListName(playlist.title);
                            playlistPrefs.setPlaylistId(playlist.id);
                            // The player is reset before the new queue is set and its first song,
                            // index 0, is played.
                            playQueue.resetPlayer(view.getContext());
                            playQueue.setQueue(songs);
                            playQueue.playSong(songs.get(0));
                            // This event carries only an action, because startPlaylist has already
                            // tracked the title.
                            TrackerEvent event = new TrackerEvent();
                            event.setAction("PlayListClickPlay");
                            analytics.track("PlayLists", event);
                            /****show play panel**/
                            view.requestExpandPanel();
                        } else {
                            //show some message
                            view.showMessage(view.getContext().getString(R.string.str_empty_playlist));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path hides progress too, so the spinner never stays up.
                        Log.d(logTag, e.getMessage());
                        view.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }
                });
    }

    /**
     * Uses the same guard as onResume, so it starts a load only when none has started since the
     * flag was last cleared.
     */
    @Override
    public void reloadPlayLists() {
        if (!isLoaded) {
            isLoaded = true;
            loadPlaylists();
        }
    }

    @Override
    public void createPlayList() {
        view.showNewPlaylistDialog();
    }

    @Override
    public void onPlayListDeleted(MediaInfo pl) {

        // Treats `pl` as already deleted. If it is the playlist recorded as playing, that record
        // is reset to not playing, an empty name and id 0, and other screens are told through the
        // bus.
        if (pl.id == playlistPrefs.getPlaylistId()) {
            playlistPrefs.setPlayingPlayList(false);
            playlistPrefs.setPlayListName("");
            playlistPrefs.setPlaylistId(0L);
            EventBusProvider.getBus().post("PlayedList_Deleted");
        }
        // The view's list becomes the new source, so the deleted playlist must already be gone
        // from it.
        playlists = view.getPlayLists();
        // The view may return null; fall back to an empty list so updateView can read its size.
        if (playlists == null) playlists = new ArrayList<>();
        AppUtils.showToast(view.getContext(), view.getContext().getString(R.string.str_deleted, pl.title));

        TrackerEvent event = new TrackerEvent();
        // The deleted playlist's title is sent as the event value.
        event.put("PlaylistDeleted", pl.title);
        analytics.track("PlayLists", event);
        updateView();
    }

    /**
     * Tracks the title first, then loads and plays the songs. Progress and errors are handled in
     * playPlaylistSongs.
     */
    public void startPlaylist(final MediaInfo playlist) {
        TrackerEvent event = new TrackerEvent();
        event.put("PlaylistPlay", playlist.title);
        analytics.track("PlayLists", event);
        playPlaylistSongs(playlist);
    }

    /**
     * Unlike reloadPlayLists, it neither checks nor sets `isLoaded`, so it loads even while
     * another load is pending.
     */
    @Override
    public void refreshPlayLists() {
        loadPlaylists();
    }

    @Override
    public void onViewCreated() {
        view.hideFastScroller();
    }

    /**
     * Case-insensitive substring match on title. A null or empty source is returned as the same
     * reference. An empty filter keeps every item, and a null filter throws once the source is
     * non-empty. Example: "rock" matches "Soft Rock Mix".
     */
    private static List<MediaInfo> filterPlaylists(List<MediaInfo> source, String filter) {

        List<MediaInfo> out = source;

        if (source != null && source.size() != 0) {
            String filterPattern = filter.toLowerCase();
            final ArrayList<MediaInfo> list = new ArrayList<>();
            for (MediaInfo obj : out) {
                // A null title throws NullPointerException here.
                String text = obj.title.toLowerCase();
                if (text.contains(filterPattern)) {
                    list.add(obj);
                }
            }
            out = list;
        }
        return out;
    }

    /**
     * Only the view gets the filtered list, so `playlists` keeps every playlist and each search
     * filters the full set.
     */
    @Override
    public void searchPlayLists(String query) {
        view.showPlayLists(filterPlaylists(playlists, query));
    }

    /**
     * Opens FolderSongsActivity from the view's context and passes the playlist's title and id as
     * extras.
     */
    @Override
    public void showAddSongs(MediaInfo plist) {
        Intent intent = new Intent(view.getContext(), FolderSongsActivity.class);
        intent.putExtra("title", plist.title);
        // The receiving screen reads the playlist id under "PlayList_ID".
        intent.putExtra("PlayList_ID", plist.id);
        view.getContext().startActivity(intent);
    }

    @Override
    public void selectPlayList(MediaInfo pl) {
        // Acts only while a device is connected, passing multiSelect=true to the view callback.
        if (view.isSelectionMode()) {
            loadPlaylistSongs(pl, true);
        }
    }

    /**
     * Marks the playlist as playing in settings without touching the player queue, unlike
     * playPlaylistSongs.
     */
    @Override
    public void savePlayList(MediaInfo pl) {
        view.addPlayList(pl);
        // A newly saved playlist becomes the recorded playing playlist. The list is then read back
        // from the view so `playlists` includes it.
        playlistPrefs.setPlayListName(pl.title);
        playlistPrefs.setPlayingPlayList(true);
        playlistPrefs.setPlaylistId(pl.id);
        //update playlist
       playlists = view.getPlayLists();
        updateView();
    }

    @Override
    public void appendToQueue(MediaInfo plist) {
        // A `songCount` of 0 is treated as an empty playlist, and returns before any progress or
        // loading.
        if (plist.songCount == 0) {
            //show some message
            this.view.showMessage(this.view.getContext().getString(R.string.str_empty_playlist));
            return;
        }

        view.showLoading();

        // songCount is checked before loading, but the loaded list can still be empty, and onNext
        // handles that case.
        io.reactivex.Observable<List<Song>> obser = io.reactivex.Observable.just(PlaylistManager.getPlaylistSongs(view
                        .getContext()
                        .getApplicationContext(), plist.id))
                .flatMap(list -> {
                    Set<Song> hashSetList = new java.util.LinkedHashSet<Song>(list);
                    return io.reactivex.Observable.just(new ArrayList<>(hashSetList));
                });

        obser.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(scheduler)
                .subscribe(new Observer<List<Song>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Song> songs) {
                        if (songs.size() > 0) {
                            // The songs go after whatever is already queued.
                            playQueue.enqueueSongs(songs);
                            // Playback starts only if nothing is playing; otherwise the songs are
                            // just queued. The message count is taken after duplicates are
                            // removed.
                            if (!playQueue.isPlaying()) {
                                playQueue.playSong(songs.get(0));
                                view.requestExpandPanel();
                            }

                            // Example: with 3 unique songs, getQuantityString picks the plural
                            // form for 3 and formats 3 into it.
                            view.showMessage(view.getContext().getResources()
                                    .getQuantityString(R.plurals.song_append, songs.size(), songs.size()));
                        } else {
                            //show some message
                            view.showMessage(view.getContext().getString(R.string.str_empty_playlist));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(logTag, e.getMessage());
                        view.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }
                });
    }

    /**
     * With multiSelect false, onPlayListSongsLoaded starts the playlist unless the send list has
     * items while selection mode is on.
     */
    @Override
    public void playPlayList(MediaInfo pl) {
        loadPlaylistSongs(pl, false);
    }

    private void loadPlaylistSongs(MediaInfo plist, boolean multiSelect) {
        // Same duplicate removal as in playPlaylistSongs. No progress is shown, and errors are
        // only logged.
        io.reactivex.Observable<List<Song>> obser = io.reactivex.Observable.just(PlaylistManager.getPlaylistSongs(view
                        .getContext()
                        .getApplicationContext(), plist.id))
                .flatMap(list -> {
                    Set<Song> hashSetList = new java.util.LinkedHashSet<Song>(list);
                    return io.reactivex.Observable.just(new ArrayList<>(hashSetList));
                });

        obser.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(scheduler)
                .subscribe(new Observer<List<Song>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Song> songs) {
                        if (songs.size() > 0) {
                         // The multiSelect flag is passed to the view unchanged.
                         view.onPlayListSongsLoaded(plist, songs, multiSelect);
                        } else {
                            //show some message
                            AppUtils.showToast(PlayListPresenterImpl.this.view.getContext(),
                                    "No songs added");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(logTag, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    @Override
    public void handleAction(String action) {

        // Actions must match these strings exactly, spaces included; anything else is ignored.
        switch (action) {
            case "Song_Sent":
                // The list is replaced rather than cleared, and the new one is passed to the view.
                selectedIds = new ArrayList<>();
                view.setSelectedIds(selectedIds);
                view.clearSelection();
                break;
            case "PlayList_Renamed":
            case "PlayList_Refresh":
                // These reload whatever `isLoaded` holds, as refreshPlayLists does.
                loadPlaylists();
                break;
            case "Device Connected":
                // Connect and disconnect reset the selection without passing the new list to the
                // view.
                selectedIds = new ArrayList<>();
                view.setSelectionMode(true);
                break;
            case "Device DisConnected":
                selectedIds = new ArrayList<>();
                view.setSelectionMode(false);
                break;
            case "Expand slide bar":
                view.expandPlayerPanel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayListSongsLoaded(MediaInfo plist, List<Song> songs, boolean multiSelect) {
        // Works on a shallow clone of the app's send list. The shared list changes only when
        // setSendList stores it back below.
        ArrayList<MediaItem> phoneList = (ArrayList<MediaItem>)
                ((MyApplicationClass) view.getContext().getApplicationContext())
                        .getSendReceiveItems().clone();

        // Built fresh for each call: type "Playlist", the title as path, the id, and one File per
        // song.
        MediaItem song = new MediaItem();
        song.type= "Playlist";
        song.path = plist.title;
        song.id = plist.id;
        song.files = toFileList(songs);

        //normal play action
        if (!multiSelect && !(phoneList.size() > 0 && view.isSelectionMode())) {
            // Reached when multiSelect is false and either the send list is empty or selection
            // mode is off. Example: a tap while 2 items wait in the send list and selection mode
            // is on toggles the playlist instead.
            startPlaylist(plist);
        } else {

            // Whether the playlist is selected is decided by `selectedIds`, not by the send list.
            if (selectedIds.contains(plist.id)) {
                // Removal relies on MediaItem equality between this new item and the stored one.
                phoneList.remove(song);
                // Long.valueOf makes this remove(Object); a bare long would pick remove(int
                // index).
                selectedIds.remove(Long.valueOf(plist.id));
                view.refreshPlayList(plist);
            } else {
                // The item is added to the send list and its id to `selectedIds`, so the two stay
                // paired.
                phoneList.add(song);
                selectedIds.add(plist.id);
                view.updatePlayList(plist);
            }

            ((MyApplicationClass) view.getContext().getApplicationContext()).setSendReceiveItems(phoneList);
            // The view gets the same list object this class goes on changing.
            view.setSelectedIds(selectedIds);
            // Assumes the view's context is an AppCompatActivity; anything else throws
            // ClassCastException.
            AppUtils.saveSelectedItems((AppCompatActivity) view.getContext(), phoneList);
        }

    }

    /**
     * One File per song path, in list order, with no check that the file exists.
     */
    public List<File> toFileList(List<Song> songs) {

        List<File> fileList = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            // A null path makes the File constructor throw NullPointerException.
            File file = new File(songs.get(i).getPath());
            fileList.add(file);
        }
        return fileList;
    }

}
