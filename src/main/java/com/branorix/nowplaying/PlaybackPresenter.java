/*
 * Drives the Now Playing screen. It reads state from a PlayerControls and AppSettings and pushes
 * it into a PlaybackView, and it forwards user actions such as seek, skip, play mode, clean
 * titles, share and rename back to the player. restoreState rebuilds the whole screen, while
 * onPlayerEvent and onPlayListEvent apply smaller updates keyed by action strings. The seek
 * callbacks stop and restart the view's progress timer. Share and rename consume a song left
 * pending in SongStateDBHelper, and clean mode and playlist state are kept in AppSettings so later
 * restores match. onDestroy nulls every collaborator, after which the methods guarded by
 * isPlayerNull do nothing.
 */
package com.branorix.nowplaying;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.branorix.R;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.NamedSong;
import com.branorix.helpers.Song;
import com.branorix.analytics.EventBusProvider;
import com.branorix.model.MediaInfo;
import com.branorix.playback.PlayerControls;
import com.branorix.ringtoneCutter.RingToneEditActivity;
import com.branorix.service.MusicService;
import com.branorix.util.AppUtils;
import com.branorix.util.SongListUtils;

import java.sql.SQLException;
import java.util.List;

public class PlaybackPresenter implements PlaybackListener {

    private PlaybackView view;
    private AppSettings settings;

    /**
     * shareSong and the rename event read this table and then clear it, so each pending song is
     * acted on once.
     */
    SongStateDBHelper songStateDb;
    RecentlyPlayedDBHelper recentlyPlayedDb;


    /**
     * Elapsed-realtime of the last accepted click. It starts at 0 and only isRapidClick updates
     * it, and only when a click gets through.
     */
    private long lastClickTime;
    private PlayerControls player;

    /**
     * @param settings       current playback settings.
     * @param player         the player being controlled.
     * @param playbackView   the Now Playing view.
     * @param songStateDB    holds the song pending share or rename.
     * @param recentlyPlayed recently played songs.
     */
    public PlaybackPresenter(AppSettings settings, PlayerControls player, PlaybackView playbackView, SongStateDBHelper songStateDB, RecentlyPlayedDBHelper recentlyPlayed) {
        this.player = player;
        this.view = playbackView;
        this.settings = settings;
        this.songStateDb = songStateDB;
        this.recentlyPlayedDb = recentlyPlayed;
    }

    /**
     * Rejects a click less than 1000 ms after the last accepted one without moving lastClickTime,
     * so a burst cannot extend the lockout: accepted at 5000, rejected at 5600, accepted at 6100.
     */
    private boolean isRapidClick() {

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    private boolean isPlayerNull() {
        return player == null;
    }

    /**
     * Position is in milliseconds; integer division gives whole seconds for formatTime, so 125400
     * becomes 125.
     */
    private void updateProgress() {
        if (isPlayerNull()) {
            return;
        }
        int position = player.getPlaybackPosition();
        view.setTimeText(position, AppUtils.formatTime(position / 1000));

    }

    private void resetSleepTimerView() {
        view.showSleepTimerOff();
        view.setSubtitle(view.getSleepLabel());
    }

    /**
     * Passes the stored playlist id and name to AppUtils.openPlaylist with the activity context;
     * it is reached only through saveSongStateNow.
     */
    private void saveSongState() {

        AppUtils.openPlaylist(view.getActivityContext(), settings, settings.getPlaylistId(), settings.getPlayListName());

    }

    /**
     * The flag goes to showPauseIcon while the player is playing and to showPlayIcon otherwise.
     */
    private void showPlayPauseIcon(boolean playing) {
        if (player.isPlaying()) {
            view.showPauseIcon(playing);
        } else {
            view.showPlayIcon(playing);
        }
    }


    @Override
    public void onSeekStarted(int progress) {
        // Stops the timer for the length of the drag; onSeekStopped restarts it after seeking.
        view.stopProgressTimer();
        view.setTimeText(progress, AppUtils.formatTime(progress / 1000));
    }


    @Override
    public void onClearQueueClicked() {
        view.showClearQueueDialog();
    }

    @Override
    public long getSleepTimeLeft() {
        // Milliseconds until the stored sleep-timer deadline, negative once it has passed; a
        // deadline of 600000 with now at 540000 gives 60000.
        return settings.getNextSleepTimerElapsedRealTime() - SystemClock.elapsedRealtime();
    }

    @Override
    public void onSleepTimerFinished() {
        resetSleepTimerView();
    }


    @Override
    public void playPrevious() {
        if (isPlayerNull()) {
            return;
        }
        player.playPrevious();
    }

    /**
     * Shuffle and repeat mode are set before pause and clear. The playlist flag and name are reset
     * afterwards, so a later restoreState takes the showSaveIcon branch.
     */
    @Override
    public void clearPlayer() {
        if (isPlayerNull()) {
            return;
        }
        player.setShuffle(false);
        player.setRepeatMode(MusicService.REPEAT_NONE);
        player.pause();
        player.clearPlayer(view.getContext());

        settings.setPlayingPlayList(false);
        settings.setPlayListName("");
    }

    @Override
    public void shareSong() {
        if (AppUtils.canShare(view.getContext())) {
            try {
                // The pending row is cleared before the share call, and when canShare is false the
                // row is left in place. A SQLException only prints a trace, and nothing is shared.
                final Song song = songStateDb.getFirstSong(Song.class);
                songStateDb.clearSongs(Song.class);
                //share current song
                AppUtils.shareSong(view.getActivityContext(), song);

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void togglePlayPause() {
        if (isPlayerNull()) {
            return;
        }

        // togglePlayPause and showPlayPauseIcon are posted to the main thread, since showPlayPauseIcon
        // changes views. showPlayPauseIcon sees the state left by togglePlayPause. onDestroy may run first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isPlayerNull()) return;
            player.togglePlayPause();
            showPlayPauseIcon(true);
        });

    }


    @Override
    public void playNext() {
        if (isPlayerNull()) {
            return;
        }
        player.playNext();
    }

    /**
     * With shuffle on, shuffle is turned off and the repeat mode advanced. With it off, repeat-all
     * turns shuffle on instead.
     */
    @Override
    public void cyclePlayMode() {
        if (isPlayerNull()) {
            return;
        }
        // Trace: ONE goes to ALL; ALL turns shuffle on and leaves repeat at ALL; shuffle on turns
        // off and advances ALL to NONE; NONE goes back to ONE.
        if (player.isShuffle()) {
            player.setShuffle(false);
            switchRepeatMode();
        } else {
            if (player.getRepeatMode() == MusicService.REPEAT_ALL) {
                player.setShuffle(true);
                view.showShuffleOn();
            } else {
                switchRepeatMode();
            }

        }
    }

    @Override
    public void onCleanTitlesClicked() {
        // Until toggleCleanMode has run once, this shows the dialog instead of toggling.
        if (!settings.isCleanModeAccessed()) {
            view.showCleanTitlesDialog();
        } else {
            toggleCleanMode();
        }
    }

    @Override
    public void onDestroy() {
        // The timer and bus are released while view is still set. After the fields are nulled, the
        // posted runnables and the rename callback return early.
        view.stopProgressTimer();
        view.unregisterBus();
        view = null;

        songStateDb = null;
        recentlyPlayedDb = null;
        settings = null;
        player = null;

    }


    @Override
    public void registerBus() {
        view.registerBus();
    }

    @Override
    public void restoreState() {
        // Applies the fonts even when there is no player.
        view.applyFonts();
        if (isPlayerNull()) {
            return;
        }


        List<Song> queue = player.getQueue();

        // A null queue leaves whatever list the view already holds.
        if (queue != null) {
            view.setQueue(queue);
        }
        view.initViews();
        final Song song = player.getCurrentSong();
        if (song != null) {
            view.setTitle(song.getTitle());
            view.setPath(song.getArtistName());
            view.setAlbumArt(AppUtils.getAlbumArtUri(song.getAlbumId()), song.getAlbumId());
        }

        if (player != null) {
            // Duration and position are milliseconds; the seek bar gets them raw, and the text
            // gets them divided by 1000.
            long duration = player.getDuration();


            view.setDurationText(AppUtils.formatTime(duration / 1000));

            long seekProcess = player.getPlaybackPosition();

            String playTime = AppUtils.formatTime(seekProcess / 1000);
            view.setElapsedText(playTime);
            view.setSeekMax(duration);
            view.setSeekProgress(seekProcess);

            // Passes false here, where the event handlers pass true; the progress timer then
            // follows the playing state.
            showPlayPauseIcon(false);
            if (player.isPlaying()) {
                view.startProgressTimer();
            } else {
                view.stopProgressTimer();
            }

            //set in ui
            if (player.getCurrentSong() != null) {
                view.setCurrentSong(player.getCurrentSong());
            }

            // The sleep timer is created before its intent is checked. A null intent shows the
            // timer off with the plain sleep label, as resetSleepTimerView does.
            view.createSleepTimer();

            if (view.getSleepTimerIntent() != null) {
                view.startSleepTimer();
                view.showSleepTimerOn();
            } else {
                view.showSleepTimerOff();
                view.setSubtitle(view.getSleepLabel());
            }


            // A queue of more than 7 songs shows the fast scroller; 7 or fewer hide it.
            if (view.getQueueSize() > 7) {
                view.setFastScrollerVisible(true);
            } else {
                view.setFastScrollerVisible(false);
            }

            // With shuffle on, only the shuffle icon is shown; the repeat icon is updated only
            // when shuffle is off.
            if (player.isShuffle()) {
                view.showShuffleOn();
            } else {
                updatePlayModeView();
            }
        }

        // Needs both the flag and a non-empty name. onPlaylistRefresh sets both and clearPlayer
        // resets both, so the save icon shows after a clear.
        if (settings.isPlayingPlayList() && !settings.getPlayListName().isEmpty()) {
            view.refreshSongList();

            view.showEditIcon();

            view.setPlaylistName(settings.getPlayListName());
        } else {
            view.showSaveIcon();
            view.hideProgressBar();
        }

        // The title is cleaned only in clean mode, matching toggleCleanMode.
        if (settings.isCleanModeOn()) {
            updateSongTitle(true);

            view.showCleanModeOn();
        } else {
            updateSongTitle(false);

            view.showCleanModeOff();
        }

    }

    @Override
    public void showLyrics() {
        if (isPlayerNull()) {
            return;
        }
        // Taps within one second of the last accepted one return before lyrics are looked up.
        if (isRapidClick()) {
            return;
        }
        // Lyrics are read before the network check. An empty or all-whitespace result gives the
        // error toast, and no network gives the no-internet toast whatever was found.
        String lyrics = AppUtils.getLyrics(player.getCurrentSong());
        if (AppUtils.isNetworkAvailable(view.getContext().getApplicationContext())) {
            if (lyrics.trim().length() > 0) {
                view.showLyrics(player.getCurrentSong(), lyrics);
            } else {
                view.showToast(view.getContext().getString(R.string.str_error_lyrics));
            }

        } else {
            view.showToast(view.getContext().getString(R.string.str_no_internet));
        }

    }

    @Override
    public void toggleAppBar() {
        if (view.isAppBarExpanded()) {
            view.collapseAppBar();
        } else {
            view.expandAppBar();
        }
    }

    /**
     * Repeat mode 1 shows the repeat-one icon and 2 the repeat-all icon. Any other mode, including
     * 0, shows repeat off.
     */
    @Override
    public void updatePlayModeView() {
        if (isPlayerNull()) {
            return;
        }
        int state = player.getRepeatMode();
        if (MusicService.REPEAT_ONE == state) {
            view.showRepeatOne();

        } else if (MusicService.REPEAT_ALL == state) {
            view.showRepeatAll();
        } else {
            view.showRepeatOff();
        }
    }

    @Override
    public void showPlaylist() {
        if (isPlayerNull()) {
            return;
        }
        // Inside a playlist this opens it through saveSongStateNow; otherwise the current queue is
        // offered for adding to a playlist.
        if (settings.isPlayingPlayList()) {
            saveSongStateNow();
        } else {
            view.showAddToPlaylistDialog(player.getQueue());
        }
    }


    @Override
    public void goBack() {
        // Back first expands a collapsed app bar; only when it is already expanded does back
        // collapse the panel.
        if (!view.isAppBarExpanded()) {
            view.expandAppBar();
        } else {
            view.collapsePanel();
        }
    }

    /**
     * The accessed flag is set first, so onCleanTitlesClicked toggles from now on instead of showing
     * the dialog. In clean mode the stored flag is cleared after the UI and player change;
     * otherwise it is set last.
     */
    @Override
    public void toggleCleanMode() {
        if (isPlayerNull()) {
            return;
        }
        settings.setCleanModeAccessed(true);
        if (settings.isCleanModeOn()) {
            view.showCleanModeOff();
            settings.setCleanModeOn(false);
            player.setCleanMode(false);
            updateSongTitle(false);
        } else {
            player.setCleanMode(true);
            updateSongTitle(true);
            view.showCleanModeOn();
            settings.setCleanModeOn(true);

        }
    }

    /**
     * Public entry to saveSongState, used by showPlaylist.
     */
    public void saveSongStateNow() {
        saveSongState();
    }

    /**
     * Advances the repeat mode: 1 gives 2, 2 gives 3, and anything else gives 1. The view is
     * refreshed to match.
     */
    public void switchRepeatMode() {
        if (isPlayerNull()) {
            return;
        }


        int state = player.getRepeatMode();
        int mode = MusicService.REPEAT_ONE;

        if (MusicService.REPEAT_ONE == state) {
            mode = MusicService.REPEAT_ALL;
        } else if (MusicService.REPEAT_ALL == state) {
            mode = MusicService.REPEAT_NONE;
        }
        player.setRepeatMode(mode);
        updatePlayModeView();
    }

    @Override
    public void onPlayerEvent(String action) {
        if (isPlayerNull()) {
            return;
        }

        // Actions that match no case are ignored.
        switch (action) {
            case "Song Player Prepared":
                //get player info data
                final Song song = player.getCurrentSong();
                // Returns from the whole method, so a prepared event with no current song changes
                // no views.
                if (song == null) {
                    return;
                }
                // Cleans the title under the same setting that restoreState and toggleCleanMode
                // use.
                view.setTitle(settings.isCleanModeOn() ? AppUtils.cleanTitle(song.getTitle()) : song.getTitle());
                view.setPath(song.getArtistName());
                view.setDurationText(AppUtils.formatTime(player.getDuration() / 1000));
                view.setSeekMax(player.getDuration());
                view.setAlbumArt(AppUtils.getAlbumArtUri(song.getAlbumId()), song.getAlbumId());
                updateProgress();
                view.startProgressTimer();
                if (player.isPlaying()) {
                    view.showPauseIcon(true);
                } else {
                    view.showPlayIcon(true);
                }

                //set in ui
                view.setCurrentSong(song);
                break;
            case "Song State Paused":
                view.showPlayIcon(true);
                view.stopProgressTimer();
                //set in ui
                if (player.getCurrentSong() != null) {
                    view.setCurrentSong(player.getCurrentSong());
                }
                break;
            case "Song State Played":
                view.showPauseIcon(true);
                view.stopProgressTimer();
                view.startProgressTimer();
                if (player.getCurrentSong() != null) {
                    view.setCurrentSong(player.getCurrentSong());
                }
                break;
            case "Song Completed":
                // When a song completes, the seek max and the time text are refreshed from the
                // player.
                view.setSeekMax(player.getDuration());
                updateProgress();
                break;
            case "Song Cleared":
            case "Song Playing Error":
                view.stopProgressTimer();
                break;
            case "Song Removed":
                view.clearQueueList();
                break;
            case "Playing Fragment Song Rename":

                //update the ui in the edit callback to ensure consistencies.
                try {
                    // Reads the pending song, resolves its file path by id and opens the rename
                    // dialog. The row is cleared once renameSong returns, and the dialog callback
                    // keeps its own reference to editedSong. A SQLException prints a trace and
                    // leaves the row.
                    final Song editedSong = songStateDb.getFirstSong(Song.class);
                    //rename the file
                    renameSong(editedSong, SongListUtils.getFilePathById(view.getContext(), editedSong.getId()));
                    songStateDb.clearSongs(Song.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case "PlayList_Renamed":
                view.setPlaylistName(settings.getPlayListName());
                break;
            case "PlayedList_Deleted":
                // Returns to the unsaved state: save icon, no progress bar, and the save string as
                // the name.
                view.showSaveIcon();
                view.hideProgressBar();
                view.setPlaylistName(view.getContext().getString(R.string.str_save));
                break;
        }
    }


    @Override
    public void editRingtone() {

        // The path and title come from the current song. Posted to the main thread, since the
        // error path shows a toast; onDestroy may run first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (view == null) return;
            Intent intent = new Intent(view.getActivityContext(), RingToneEditActivity.class);
            if (player != null && player.getCurrentSong() != null) {
                intent.putExtra("FILE_PATH", SongListUtils.getFilePathById(view.getContext(), player.getCurrentSong().getId()));
                intent.putExtra(RingToneEditActivity.EXTRA_TITLE, player.getCurrentSong().getTitle());

                view.getActivityContext().startActivity(intent);
            } else {
                view.showToast(view.getActivityContext().getString(R.string.str_error_ringtone));
            }
        });


    }

    @Override
    public void syncProgress() {
        if (isPlayerNull()) {
            return;
        }
        // Reads and formats the position the same way updateProgress does, exposed through
        // PlaybackListener.
        int process = player.getPlaybackPosition();
        String playTime = AppUtils.formatTime(process / 1000);
        view.setTimeText(process, playTime);
    }

    @Override
    public void onSeekStopped(int position) {
        if (isPlayerNull()) {
            return;
        }
        // Seeks to the released position and restarts the timer that onSeekStarted stopped.
        player.setPlaybackPosition(position);
        view.startProgressTimer();
    }

    @Override
    public void onPlayListEvent(NamedSong message) {
        if (isPlayerNull()) {
            return;
        }
        // Only the "Song Added" title is handled; it appends the song to the queue list without
        // reloading the list.
        switch (message.getTitle()) {
            case "Song Added":
                view.appendSong(message.getSong());
                break;
        }

    }

    @Override
    public void onSeekProgressChanged(int progress) {
        view.setTimeText(progress, AppUtils.formatTime(progress / 1000));
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPlaylistRefresh(MediaInfo info) {
        // Settings are written first so a later restoreState takes the playlist branch. The view
        // then switches to the edit icon, and the bus gets "PlayList_Refresh".
        settings.setPlayingPlayList(true);
        settings.setPlaylistId(info.id);
        settings.setPlayListName(info.title);
        view.refreshSongList();
        view.showEditIcon();
        view.setPlaylistName(info.title);
        EventBusProvider.getBus().post("PlayList_Refresh");
    }

    @Override
    public void onSleepTimerTick(long timeRemaining) {
        // Each tick replaces the subtitle with the remaining time in parentheses;
        // onSleepTimerFinished puts the sleep label back.
        view.setSubtitle(" ( " + AppUtils.formatTimeLeft(timeRemaining) + " )");
    }

    @Override
    public void onSongMoved(int currentPosition, int newPosition) {
        if (isPlayerNull()) {
            return;
        }
        // The song is fetched before removal, so the same object is reinserted and passed to the
        // player. The view list moves first, then the player queue. Lyrics refresh only when the
        // moved song is the very instance the player reports as current, since == compares
        // references.
        Song song = view.getSongAt(currentPosition);
        view.removeSongAt(currentPosition);
        view.insertSongAt(newPosition, song);
        player.moveSong(currentPosition, newPosition, song);
        if (player.getCurrentSong() == song) {
            view.refreshLyrics();
        }
    }

    private void renameSong(final Song song, final String editedSongPath) {
        AppUtils.showRenameDialog((androidx.appcompat.app.AppCompatActivity) view.getActivityContext(), song, editedSongPath, editedTitle -> {
            // The dialog may outlive this presenter.
            if (isPlayerNull()) return;
            //ask the view to show renaming the song
            view.showToast(R.string.str_song_rename);

            // The captured song is changed in place before it goes to the player and the view.
            song.setTitle(editedTitle);
            song.setPath(editedSongPath);

            player.updateSong(song);

            settings.setSongRenamed(true);
            view.updateSong(song);
            // The top title changes only when the renamed song is the current one, matched by id
            // rather than by reference.
            if (player.getCurrentSong() != null && player.getCurrentSong().getId() == song.getId()) {
                view.setTitle(song.getTitle());
            }

            //update song title in recent song list
            try {
                // Recently played is rewritten only if the song was already there: a positive
                // deleted count triggers re-adding it with the new title, so no new entry appears.
                if (recentlyPlayedDb.deleteSong(Song.class, song) > 0) {
                    recentlyPlayedDb.addRecentSong(song);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * clean true shows the cleaned title; false shows the raw title.
     */
    private void updateSongTitle(boolean clean) {
        if (isPlayerNull()) {
            return;
        }
        final Song song = player.getCurrentSong();
        if (player != null && song != null) {
            //format the title
            String formatTitle = "";
            if (clean) {
                formatTitle = AppUtils.cleanTitle(song.getTitle());
                view.setTitle(formatTitle);
            } else {
                view.setTitle(song.getTitle());
            }
        }


    }


}
