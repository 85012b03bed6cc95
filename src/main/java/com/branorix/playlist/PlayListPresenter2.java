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

import d.c.a.a_2;
import d.c.a.o;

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
public class PlayListPresenter2 implements PlayListPresenter {
    private PlayListView view;
    private a_2 analytics;
    private final AppSettings playlistPrefs;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private List<MediaInfo> playlists;
    private PlayerControls playQueue;
    private boolean isLoaded;
    private final e_2 scheduler;
    private String logTag = "PlayListPresentImpl";

    /**
     * `playlists` starts empty, so updateView and searchPlayLists work before the first load
     * finishes.
     */
    PlayListPresenter2(a_2 analytics, PlayListView mainView, AppSettings settings,
                                   e_2 schedulerProvider, PlayerControls playerControls,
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
        disposables.a();
        view = null;
        playQueue = null;
        disposables = null;
        playlists.clear();
        playlists =null;
        logTag = null;
    }

    @Override
    public void onPause() {
        if (!view.isSearchActive()) {
            view.saveListState();
        }
    }

    @Override
    public void onResume() {
        // Loads once per cycle; only stopObserving clears the flag for another load.
        if (!isLoaded) {
            isLoaded = true;
            loadPlaylists();
        }
    }

    /**
     * Ids here are the playlists' `duration` values, the field this class passes everywhere as the
     * playlist id.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();

    private void loadPlaylists() {
        // Without storage permission it returns before showing progress, but `isLoaded` stays
        // true, so only refreshPlayLists, changePlayList or stopObserving can start another load.
        if (!AppUtils.hasStoragePermission(view.getContext())) return;
        if (!view.isProgressShowing()) {
           view.showProgress();
        }

        io.reactivex.Observable.a(PlaylistManager.getPlaylists(view.getContext().getApplicationContext()))
                .b(io.reactivex.schedulers.Schedulers.io())
                .a(scheduler)
                .a(new d_2<List<MediaInfo>>() {
                    @Override
                    public void a(io.reactivex.disposables.Disposable d) {
                        disposables.b(d);
                    }

                    @Override
                    public void a(List<MediaInfo> plists) {
                        // Builds a new list each time, so only the latest delivered list is kept.
                        playlists = new ArrayList<>();
                        PlayListPresenter2.this.playlists.addAll(plists);
                    }

                    @Override
                    public void a(Throwable e) {
                        // Errors are only logged; progress is not hidden here.
                        Log.d(logTag, e.getMessage());
                    }

                    @Override
                    public void a() {
                        // The list is set up and the selection applied before the saved scroll
                        // state is restored. While a search is active, restoring is skipped so the
                        // filtered list is kept.
                        view.initList();
                        view.setSelectedIds(selectedIds);
                        view.hideProgress();
                        view.prepareViews();
                        if (!view.isSearchActive()) {
                            view.restoreListState();
                        }
                        updateView();
                    }
                });
    }

    private void updateView() {
        // An empty result hides the list and the search box. While searching, a non-empty list is
        // not pushed, so the filtered view stays.
        if (playlists.size() == 0) {
            view.showEmptyView();
            view.hidePlaylistView();
            view.hideSearchView();
        } else {
            view.hideEmptyView();
            if (!view.isSearchActive()) {
                view.setPlaylists(playlists);
                view.showPlaylistView();
                view.showSearchView();
            }
        }
    }

    private void playPlaylistSongs(final MediaInfo playlist) {
        view.showProgress();

        // Duplicates are dropped through a HashSet, by Song's equals and hashCode. A HashSet keeps
        // no order, so the first song played is not necessarily the playlist's first.
        io.reactivex.Observable<List<Song>> obser = io.reactivex.Observable.a(PlaylistManager.getPlaylistSongs(view.getContext()
                        .getApplicationContext(), playlist.duration))
                .b(list -> {
                    Set<Song> hashSetList = new HashSet<Song>(list);
                    return io.reactivex.Observable.a((new ArrayList<>(hashSetList)));
                });

        obser.b(io.reactivex.schedulers.Schedulers.io())
                .a(scheduler)
                .a(new d_2<List<Song>>() {
                    @Override
                    public void a(io.reactivex.disposables.Disposable d) {
                        disposables.b(d);
                    }

                    @Override
                    public void a(List<Song> songs) {
                        if (songs.size() > 0) {
                            // The playing playlist is recorded in settings before the queue is
                            // replaced and playback starts.
                            playlistPrefs.setPlaylistPlaying(true);
                            playlistPrefs.setPlaylistName(playlist.title);
                            playlistPrefs.setPlaylistId(playlist.duration);
                            playQueue.setContext(view.getContext());
                            playQueue.setQueue(songs);
                            playQueue.play(songs.get(0));
                            o event = new o();
                            event.b("PlayListClickPlay");
                            analytics.a("PlayLists", event);
                            /****show play panel**/
                            view.showPlayPanel();
                        } else {
                            //show some message
                            view.showMessage(view.getContext().getString(R.string.str_empty_playlist));
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                        // The error path hides progress too, so the spinner never stays up.
                        Log.d(logTag, e.getMessage());
                        view.hideProgress();
                    }

                    @Override
                    public void a() {
                        view.hideProgress();
                    }
                });
    }

    @Override
    public void reloadPlayLists() {
        if (!isLoaded) {
            isLoaded = true;
            loadPlaylists();
        }
    }

    @Override
    public void createPlayList() {
        view.showCreatePlaylistDialog();
    }

    @Override
    public void openPlayList(MediaInfo pl) {

        // Treats `pl` as already deleted. If it is the playlist recorded as playing, that record
        // is reset to not playing, an empty name and id 0, and other screens are told through the
        // bus.
        if (pl.duration == playlistPrefs.getPlaylistId()) {
            playlistPrefs.setPlaylistPlaying(false);
            playlistPrefs.setPlaylistName("");
            playlistPrefs.setPlaylistId(0L);
            EventBusProvider.getBus().post("PlayedList_Deleted");
        }
        playlists = view.getPlaylists();
        // The view may return null; fall back to an empty list so updateView can read its size.
        if (playlists == null) playlists = new ArrayList<>();
        AppUtils.showToast(view.getContext(), view.getContext().getString(R.string.str_deleted, pl.title));

        o event = new o();
        event.b_5("PlaylistDeleted", pl.title);
        analytics.a("PlayLists", event);
        updateView();
    }

    public void startPlaylist(final MediaInfo playlist) {
        o event = new o();
        event.b_5("PlaylistPlay", playlist.title);
        analytics.a("PlayLists", event);
        playPlaylistSongs(playlist);
    }

    @Override
    public void refreshPlayLists() {
        loadPlaylists();
    }

    @Override
    public void loadPlayLists() {
        view.openPlayLists();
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
                String text = obj.title.toLowerCase();
                if (text.contains(filterPattern)) {
                    list.add(obj);
                }
            }
            out = list;
        }
        return out;
    }

    @Override
    public void searchPlayLists(String query) {
        view.setPlaylists(filterPlaylists(playlists, query));
    }

    @Override
    public void showAddSongs(MediaInfo plist) {
        Intent intent = new Intent(view.getContext(), FolderSongsActivity.class);
        intent.putExtra("title", plist.title);
        // The receiving screen reads the playlist id under "PlayList_ID".
        intent.putExtra("PlayList_ID", plist.duration);
        view.getContext().startActivity(intent);
    }

    @Override
    public void deletePlayList(MediaInfo pl) {
        // Acts only while a device is connected, passing multi=true to the view callback.
        if (view.isDeviceConnected()) {
            applyPlaylistSongs(pl, true);
        }
    }

    @Override
    public void savePlayList(MediaInfo pl) {
        view.addPlaylist(pl);
        // A newly saved playlist becomes the recorded playing playlist. The list is then read back
        // from the view so `playlists` includes it.
        playlistPrefs.setPlaylistName(pl.title);
        playlistPrefs.setPlaylistPlaying(true);
        playlistPrefs.setPlaylistId(pl.duration);
        //update playlist
       playlists = view.getPlaylists();
        updateView();
    }

    @Override
    public void appendToPlayList(MediaInfo plist) {
        // A `trackNumber` of 0 is treated as an empty playlist, and returns before any progress or
        // loading.
        if (plist.trackNumber == 0) {
            //show some message
            this.view.showMessage(this.view.getContext().getString(R.string.str_empty_playlist));
            return;
        }

        view.showProgress();

        io.reactivex.Observable<List<Song>> obser = io.reactivex.Observable.a(PlaylistManager.getPlaylistSongs(view
                        .getContext()
                        .getApplicationContext(), plist.duration))
                .b(list -> {
                    Set<Song> hashSetList = new HashSet<Song>(list);
                    return io.reactivex.Observable.a(new ArrayList<>(hashSetList));
                });

        obser.b(io.reactivex.schedulers.Schedulers.io())
                .a(scheduler)
                .a(new d_2<List<Song>>() {
                    @Override
                    public void a(io.reactivex.disposables.Disposable d) {
                        disposables.b(d);
                    }

                    @Override
                    public void a(List<Song> songs) {
                        if (songs.size() > 0) {
                            playQueue.addToQueue(songs);
                            // Playback starts only if nothing is playing; otherwise the songs are
                            // just queued. The message count is taken after duplicates are
                            // removed.
                            if (!playQueue.isPlaying()) {
                                playQueue.play(songs.get(0));
                                view.showPlayPanel();
                            }

                            view.showMessage(view.getContext().getResources()
                                    .getQuantityString(R.plurals.song_append, songs.size(), songs.size()));
                        } else {
                            //show some message
                            view.showMessage(view.getContext().getString(R.string.str_empty_playlist));
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                        Log.d(logTag, e.getMessage());
                        view.hideProgress();
                    }

                    @Override
                    public void a() {
                        view.hideProgress();
                    }
                });
    }

    @Override
    public void playPlayList(MediaInfo pl) {
        applyPlaylistSongs(pl, false);
    }

    private void applyPlaylistSongs(MediaInfo plist, boolean multi) {
        // Same duplicate removal as in playPlaylistSongs. No progress is shown, and errors are
        // only logged.
        io.reactivex.Observable<List<Song>> obser = io.reactivex.Observable.a(PlaylistManager.getPlaylistSongs(view
                        .getContext()
                        .getApplicationContext(), plist.duration))
                .b(list -> {
                    Set<Song> hashSetList = new HashSet<Song>(list);
                    return io.reactivex.Observable.a(new ArrayList<>(hashSetList));
                });

        obser.b(io.reactivex.schedulers.Schedulers.io())
                .a(scheduler)
                .a(new d_2<List<Song>>() {
                    @Override
                    public void a(io.reactivex.disposables.Disposable d) {
                        disposables.b(d);
                    }

                    @Override
                    public void a(List<Song> songs) {
                        if (songs.size() > 0) {
                         view.onPlaylistSongsLoaded(plist, songs, multi);
                        } else {
                            //show some message
                            AppUtils.showToast(PlayListPresenter2.this.view.getContext(),
                                    "No songs added");
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                        Log.d(logTag, e.getMessage());
                    }

                    @Override
                    public void a() {

                    }

                });

    }

    @Override
    public void changePlayList(String action) {

        // Actions must match these strings exactly, spaces included; anything else is ignored.
        switch (action) {
            case "Song_Sent":
                selectedIds = new ArrayList<>();
                view.setSelectedIds(selectedIds);
                view.clearSelection();
                break;
            case "PlayList_Renamed":
            case "PlayList_Refresh":
                loadPlaylists();
                break;
            case "Device Connected":
                // Connect and disconnect reset the selection without passing the new list to the
                // view.
                selectedIds = new ArrayList<>();
                view.setDeviceConnected(true);
                break;
            case "Device DisConnected":
                selectedIds = new ArrayList<>();
                view.setDeviceConnected(false);
                break;
            case "Expand slide bar":
                view.expandPlayPanel();
                break;
            default:
                break;
        }
    }

    @Override
    public void addSongsToPlayList(MediaInfo plist, List<Song> songs, boolean multiSelect) {
        // Works on a shallow clone of the app's send list. The shared list changes only when
        // setSendList stores it back below.
        ArrayList<MediaItem> phoneList = (ArrayList<MediaItem>)
                ((MyApplicationClass) view.getContext().getApplicationContext())
                        .getSendList().clone();

        MediaItem song = new MediaItem();
        song.type= "Playlist";
        song.path = plist.title;
        song.id = plist.duration;
        song.files = toFileList(songs);

        //normal play action
        if (!multiSelect && !(phoneList.size() > 0 && view.isDeviceConnected())) {
            startPlaylist(plist);
        } else {

            if (selectedIds.contains(plist.duration)) {
                // Removal relies on MediaItem equality between this new item and the stored one.
                phoneList.remove(song);
                // Long.valueOf makes this remove(Object); a bare long would pick remove(int
                // index).
                selectedIds.remove(Long.valueOf(plist.duration));
                view.unselectPlaylist(plist);
            } else {
                phoneList.add(song);
                selectedIds.add(plist.duration);
                view.selectPlaylist(plist);
            }

            ((MyApplicationClass) view.getContext().getApplicationContext()).setSendList(phoneList);
            view.setSelectedIds(selectedIds);
            // Assumes the view's context is an AppCompatActivity; anything else throws
            // ClassCastException.
            AppUtils.updateSendList((AppCompatActivity) view.getContext(), phoneList);
        }

    }

    /**
     * One File per song path, in list order, with no check that the file exists.
     */
    public List<File> toFileList(List<Song> songs) {

        List<File> fileList = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            File file = new File(songs.get(i).getPath());
            fileList.add(file);
        }
        return fileList;
    }

}
