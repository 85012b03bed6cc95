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
import com.branorix.util.AppUtils;
import com.branorix.util.SongListUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Presenter between PlayerControls, the saved AppSettings, the two DB helpers and PlaybackView.
 * onDestroy nulls every field, so most methods first return early when player is null.
 */
public class PlaybackPresenter implements PlaybackListener {

    private PlaybackView view;
    private AppSettings playState;

    SongStateDBHelper songStateDb;
    RecentlyPlayedDBHelper recentlyPlayedDb;


    private long lastClickTime;
    private PlayerControls player;

    /**
     * @param playState      current playback settings.
     * @param player         the player being controlled.
     * @param playbackView   the Now Playing view.
     * @param songStateDB    holds the song pending share or rename.
     * @param recentlyPlayed recently played songs.
     */
    public PlaybackPresenter(AppSettings playState, PlayerControls player, PlaybackView playbackView, SongStateDBHelper songStateDB, RecentlyPlayedDBHelper recentlyPlayed) {
        this.player = player;
        this.view = playbackView;
        this.playState = playState;
        this.songStateDb = songStateDB;
        this.recentlyPlayedDb = recentlyPlayed;
    }

    /**
     * Taps within 1000 ms of the last accepted tap are rejected. lastClickTime moves only on an
     * accepted tap, so repeated taps do not extend the window. elapsedRealtime is used because
     * changing the wall clock does not move it.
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
     * Position is in milliseconds, and integer division truncates to whole seconds: 125400 ms
     * becomes 125 for formatTime.
     */
    private void updateProgress() {
        if (isPlayerNull()) {
            return;
        }
        int position = player.getPlaybackPosition();
        view.setTimeText(position, AppUtils.formatTime(position / 1000));

    }

    private void resetPlaylist() {
        view.resetViewState();
        view.setSubtitle(view.getCurrentPlaylistName());
    }

    private void saveSongState() {

        AppUtils.openPlaylist(view.getActivityContext(), playState, playState.getPlaylistId(), playState.getPlayListName());

    }

    /**
     * The flag goes to setRepeatMode while the player is playing and to setPlayingState otherwise.
     */
    private void applyPlayMode(boolean playing) {
        if (player.isPlaying()) {
            view.setRepeatMode(playing);
        } else {
            view.setPlayingState(playing);
        }
    }


    @Override
    public void seekTo(int process) {
        view.updateProgress();
        view.setTimeText(process, AppUtils.formatTime(process / 1000));
    }


    @Override
    public void stop() {
        view.stopView();
    }

    /**
     * Both values share the elapsedRealtime base. The result goes negative once the sleep time has
     * passed: timer at 600000 with now at 540000 gives 60000 ms.
     */
    @Override
    public long getTimeLeft() {
        return playState.getNextSleepTimerElapsedRealTime() - SystemClock.elapsedRealtime();
    }

    @Override
    public void playNext() {
        resetPlaylist();
    }


    @Override
    public void playPrevious() {
        if (isPlayerNull()) {
            return;
        }
        player.playPrevious();
    }

    /**
     * Looping and repeat mode are set before pause and stop. The playlist flag and name are reset
     * afterwards, so a later restoreState takes the clearSongList branch.
     */
    @Override
    public void clearPlayer() {
        if (isPlayerNull()) {
            return;
        }
        player.setShuffle(false);
        player.setRepeatMode(3);
        player.pause();
        player.clearPlayer(view.getContext());

        playState.setPlayingPlayList(false);
        playState.setPlayListName("");
    }

    /**
     * The pending song is read and the table cleared before sharing. When canShare is false, the
     * entry stays in the table. A SQLException is printed and swallowed.
     */
    @Override
    public void shareSong() {
        if (AppUtils.canShare(view.getContext())) {
            try {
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
    public void startPlayback() {
        if (isPlayerNull()) {
            return;
        }

        // playNext and applyPlayMode are posted to the main thread, since applyPlayMode changes
        // views. applyPlayMode sees the state left by playNext. onDestroy may run first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isPlayerNull()) return;
            player.togglePlayPause();
            applyPlayMode(true);
        });

    }


    @Override
    public void skipNext() {
        if (isPlayerNull()) {
            return;
        }
        player.playNext();
    }

    /**
     * When the player is ready, looping is turned off and the repeat mode advanced. When it is not
     * ready, a queue size of 2 turns looping on instead.
     */
    @Override
    public void togglePlayPause() {
        if (isPlayerNull()) {
            return;
        }
        if (player.isShuffle()) {
            player.setShuffle(false);
            switchRepeatMode();
        } else {
            if (player.getRepeatMode() == 2) {
                player.setShuffle(true);
                view.resumeView();
            } else {
                switchRepeatMode();
            }

        }
    }

    @Override
    public void onPlaylistAction() {
        // Until togglePlaylistMode has run once, this shows the empty state instead of toggling.
        if (!playState.isCleanModeAccessed()) {
            view.showEmptyState();
        } else {
            togglePlaylistMode();
        }
    }

    /**
     * The view is updated and reset while still set. Every field is nulled afterwards, so the
     * guarded methods become no-ops.
     */
    @Override
    public void onDestroy() {
        view.updateProgress();
        view.resetProgress();
        view = null;

        songStateDb = null;
        recentlyPlayedDb = null;
        playState = null;
        player = null;

    }


    @Override
    public void refreshView() {
        view.clearQueue();
    }

    @Override
    public void restoreState() {
        // Starts the service even when there is no player.
        view.startService();
        if (isPlayerNull()) {
            return;
        }


        List<Song> queue = player.getQueue();

        if (queue != null) {
            view.setQueue(queue);
        }
        view.refreshPlayMode();
        final Song song = player.getCurrentSong();
        if (song != null) {
            view.setTitle(song.getTitle());
            view.setPath(song.getArtistName());
            view.setAlbumArt(AppUtils.getAlbumArtUri(song.getAlbumId()), song.getAlbumId());
        }

        if (player != null) {
            long duration = player.getDuration();


            view.setCoverPath(AppUtils.formatTime(duration / 1000));

            long seekProcess = player.getPlaybackPosition();

            String playTime = AppUtils.formatTime(seekProcess / 1000);
            view.setAlbum(playTime);
            view.setPlayedTime(duration);
            view.setTotalTime(seekProcess);

            applyPlayMode(false);
            if (player.isPlaying()) {
                view.showPlayingView();
            } else {
                view.updateProgress();
            }

            //set in ui
            if (player.getCurrentSong() != null) {
                view.setCurrentSong(player.getCurrentSong());
            }

            view.showLoading();

            if (view.getNotificationIntent() != null) {
                view.updateNotification();
                view.showPausedView();
            } else {
                view.resetViewState();
                view.setSubtitle(view.getCurrentPlaylistName());
            }


            // A play mode above 7 turns shuffle on. 7 and below turn it off.
            if (view.getPlayMode() > 7) {
                view.setShuffle(true);
            } else {
                view.setShuffle(false);
            }

            if (player.isShuffle()) {
                view.resumeView();
            } else {
                updatePlayModeView();
            }
        }

        // Needs both the flag and a non-empty name. clearPlayer sets the name to "", which lands
        // here in the else branch.
        if (playState.isPlayingPlayList() && !playState.getPlayListName().isEmpty()) {
            view.refreshSongList();

            view.showQueue();

            view.setPlaylistName(playState.getPlayListName());
        } else {
            view.clearSongList();
            view.hideProgressBar();
        }

        // The title is cleaned only in clean mode, matching togglePlaylistMode.
        if (playState.isCleanModeOn()) {
            updateSongTitle(true);

            view.showPlayingUI();
        } else {
            updateSongTitle(false);

            view.hideNotification();
        }

    }

    /**
     * The null check runs before isRapidClick, so a call with no player never stamps the click
     * window. Empty or whitespace-only lyrics show the error toast.
     */
    @Override
    public void showLyrics() {
        if (isPlayerNull()) {
            return;
        }
        if (isRapidClick()) {
            return;
        }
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
    public void toggleMode() {
        if (view.isPlaying()) {
            view.playSong();
        } else {
            view.showPlayButton();
        }
    }

    /**
     * A queue size of 1 shows the playing state and 2 pauses. Any other size, including 0, hides
     * loading.
     */
    @Override
    public void updatePlayModeView() {
        if (isPlayerNull()) {
            return;
        }
        int state = player.getRepeatMode();
        if (1 == state) {
            view.showPlayingState();

        } else if (2 == state) {
            view.pausePlayback();
        } else {
            view.hideLoading();
        }
    }

    @Override
    public void showPlaylist() {
        if (isPlayerNull()) {
            return;
        }
        if (playState.isPlayingPlayList()) {
            saveSongStateNow();
        } else {
            view.setPlaylist(player.getQueue());
        }
    }


    @Override
    public void toggleView() {
        if (!view.isPlaying()) {
            view.showPlayButton();
        } else {
            view.resumePlayback();
        }
    }

    /**
     * The accessed flag is set first, so onPlaylistAction toggles from now on instead of showing
     * the empty state. In clean mode the stored flag is cleared after the UI and player change;
     * otherwise it is set last.
     */
    @Override
    public void togglePlaylistMode() {
        if (isPlayerNull()) {
            return;
        }
        playState.setCleanModeAccessed(true);
        if (playState.isCleanModeOn()) {
            view.hideNotification();
            playState.setCleanModeOn(false);
            player.setCleanMode(false);
            updateSongTitle(false);
        } else {
            player.setCleanMode(true);
            updateSongTitle(true);
            view.showPlayingUI();
            playState.setCleanModeOn(true);

        }
    }

    public void saveSongStateNow() {
        saveSongState();
    }

    /**
     * Maps queue size to repeat mode: 1 gives 2, 2 gives 3, and anything else gives 1. The view is
     * refreshed to match.
     */
    public void switchRepeatMode() {
        if (isPlayerNull()) {
            return;
        }


        int state = player.getRepeatMode();
        int mode = 1;

        if (1 == state) {
            mode = 2;
        } else if (2 == state) {
            mode = 3;
        }
        player.setRepeatMode(mode);
        updatePlayModeView();
    }

    /**
     * Action strings must match the posted strings exactly. Unknown actions are ignored.
     */
    @Override
    public void onPlayerEvent(String action) {
        if (isPlayerNull()) {
            return;
        }

        switch (action) {
            case "Song Player Prepared":
                //get player info data
                final Song song = player.getCurrentSong();
                if (song == null) {
                    return;
                }
                // Same clean-mode title rule as updateSongTitle.
                view.setTitle(playState.isCleanModeOn() ? AppUtils.cleanTitle(song.getTitle()) : song.getTitle());
                view.setPath(song.getArtistName());
                view.setCoverPath(AppUtils.formatTime(player.getDuration() / 1000));
                view.setPlayedTime(player.getDuration());
                view.setAlbumArt(AppUtils.getAlbumArtUri(song.getAlbumId()), song.getAlbumId());
                updateProgress();
                view.showPlayingView();
                if (player.isPlaying()) {
                    view.setRepeatMode(true);
                } else {
                    view.setPlayingState(true);
                }

                //set in ui
                view.setCurrentSong(song);
                break;
            case "Song State Paused":
                view.setPlayingState(true);
                view.updateProgress();
                //set in ui
                if (player.getCurrentSong() != null) {
                    view.setCurrentSong(player.getCurrentSong());
                }
                break;
            case "Song State Played":
                view.setRepeatMode(true);
                view.updateProgress();
                view.showPlayingView();
                if (player.getCurrentSong() != null) {
                    view.setCurrentSong(player.getCurrentSong());
                }
                break;
            case "Song Completed":
                view.setPlayedTime(player.getDuration());
                updateProgress();
                break;
            case "Song Cleared":
            case "Song Playing Error":
                view.updateProgress();
                break;
            case "Song Removed":
                view.showErrorView();
                break;
            case "Playing Fragment Song Rename":

                //update the ui in the edit callback to ensure consistencies.
                try {
                    // The dialog callback captures the Song object, so the table can be cleared
                    // before the user confirms the new name.
                    final Song editedSong = songStateDb.getFirstSong(Song.class);
                    //rename the file
                    renameSong(editedSong, SongListUtils.getFilePathById(view.getContext(), editedSong.getId()));
                    songStateDb.clearSongs(Song.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case "PlayList_Renamed":
                view.setPlaylistName(playState.getPlayListName());
                break;
            case "PlayedList_Deleted":
                view.clearSongList();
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
        int process = player.getPlaybackPosition();
        String playTime = AppUtils.formatTime(process / 1000);
        view.setTimeText(process, playTime);
    }

    @Override
    public void setPlayIndex(int index) {
        if (isPlayerNull()) {
            return;
        }
        player.setPlaybackPosition(index);
        view.showPlayingView();
    }

    @Override
    public void onPlayListEvent(NamedSong message) {
        if (isPlayerNull()) {
            return;
        }
        switch (message.getTitle()) {
            case "Song Added":
                view.showSongInfo(message.getSong());
                break;
        }

    }

    @Override
    public void onDurationChanged(int val) {
        view.setTimeText(val, AppUtils.formatTime(val / 1000));
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * The playlist id and name are stored before the view refresh and before "PlayList_Refresh" is
     * posted, so listeners read the new values.
     */
    @Override
    public void onPlaylistRefresh(MediaInfo info) {
        playState.setPlayingPlayList(true);
        playState.setPlaylistId(info.duration);
        playState.setPlayListName(info.title);
        view.refreshSongList();
        view.showQueue();
        view.setPlaylistName(info.title);
        EventBusProvider.getBus().post("PlayList_Refresh");
    }

    @Override
    public void showTime(long timeRemaining) {
        view.setSubtitle(" ( " + AppUtils.formatTimeLeft(timeRemaining) + " )");
    }

    /**
     * The view list is reordered first, then the player queue. Lyrics refresh only when the moved
     * Song is the same instance as the current song.
     */
    @Override
    public void onSongMoved(int currentPosition, int newPosition) {
        if (isPlayerNull()) {
            return;
        }
        Song song = view.getSongAt(currentPosition);
        view.removeSongAt2(currentPosition);
        view.showSongAt(newPosition, song);
        player.moveSong(currentPosition, newPosition, song);
        if (player.getCurrentSong() == song) {
            view.refreshLyrics();
        }
    }

    /**
     * The callback runs after the user confirms. The recently played entry is re-added only if the
     * delete removed a row, so songs absent from that list are not added.
     */
    private void renameSong(final Song song, final String editedSongPath) {
        AppUtils.showRenameDialog((androidx.appcompat.app.AppCompatActivity) view.getActivityContext(), song, editedSongPath, editedTitle -> {
            // The dialog may outlive this presenter.
            if (isPlayerNull()) return;
            //ask the view to show renaming the song
            view.setDuration(R.string.str_song_rename);

            song.setTitle(editedTitle);
            song.setPath(editedSongPath);

            player.updateSong(song);

            playState.setSongRenamed(true);
            view.updateSong(song);
            if (player.getCurrentSong() != null && player.getCurrentSong().getId() == song.getId()) {
                view.setTitle(song.getTitle());
            }

            //update song title in recent song list
            try {
                if (recentlyPlayedDb.deleteSong(Song.class, song) > 0) {
                    recentlyPlayedDb.addRecentSong(song);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * turn true shows the cleaned title; false shows the raw title.
     */
    private void updateSongTitle(boolean turn) {
        if (isPlayerNull()) {
            return;
        }
        final Song song = player.getCurrentSong();
        if (player != null && song != null) {
            //format the title
            String formatTitle = "";
            if (turn) {
                formatTitle = AppUtils.cleanTitle(song.getTitle());
                view.setTitle(formatTitle);
            } else {
                view.setTitle(song.getTitle());
            }
        }


    }


}
