/*
 * Declares what the Now Playing presenter calls on its screen: setters for song text, times, seek
 * bar, album art and icons, plus dialogs and toasts, and lookups such as the contexts, the queue
 * size and the sleep timer intent. Positions reach it both as raw milliseconds for the seek bar
 * and as strings already formatted from whole seconds.
 */
package com.branorix.nowplaying;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.branorix.helpers.Song;

import java.util.List;

interface PlaybackView {
    void showRepeatOff();

    void createSleepTimer();

    void showRepeatOne();

    void refreshSongList();

    void showSaveIcon();

    void showClearQueueDialog();

    void startSleepTimer();

    void expandAppBar();

    void hideProgressBar();

    /**
     * A non-null result makes restoreState start the sleep countdown and show the timer on.
     */
    PendingIntent getSleepTimerIntent();

    void showSleepTimerOff();

    void showCleanModeOff();

    void showCleanTitlesDialog();

    void showCleanModeOn();

    void showToast(int messageId);

    void insertSongAt(int position, Song song);

    /**
     * process is the position in milliseconds, and playTime is the same position already
     * formatted.
     */
    void setTimeText(int process, String playTime);

    void setSeekMax(long max);

    void setAlbumArt(Uri albumArt, Long albumId);

    void showLyrics(Song song, String lyrics);

    void showAddToPlaylistDialog(List<Song> queue);

    /**
     * turn is true from player events and togglePlayPause, and false from restoreState.
     */
    void showPlayIcon(boolean turn);

    Song getSongAt(int currentPosition);

    void updateSong(Song song);


    void setSeekProgress(long progress);

    void setSubtitle(String title);

    void setQueue(List<Song> queue);

    void showPauseIcon(boolean turn);

    void setPlaylistName(String refreshPlaylistName);

    void setFastScrollerVisible(boolean visible);

    void removeSongAt(int position);

    void setElapsedText(String elapsed);

    void setCurrentSong(Song currentSong);

    void setTitle(String title);


    void appendSong(Song song);

    void showToast(String toast);

    void setPath(String path);

    /**
     * getContext supplies strings, file path lookups and the player's clear call.
     * getActivityContext starts activities and hosts dialogs, and the rename dialog casts it to
     * AppCompatActivity.
     */
    Context getContext();

    /**
     * Paired with unregisterBus, which onDestroy calls before dropping the view.
     */
    void registerBus();

    void setDurationText(String duration);

    void unregisterBus();

    void stopProgressTimer();

    Context getActivityContext();

    void startProgressTimer();

    void showSleepTimerOn();

    void clearQueueList();

    void applyFonts();

    boolean isAppBarExpanded();

    void refreshLyrics();

    void collapsePanel();

    /**
     * restoreState shows the fast scroller above 7 songs.
     */
    int getQueueSize();

    void initViews();

    void collapseAppBar();

    void showRepeatAll();

    String getSleepLabel();

    void showEditIcon();

    void showShuffleOn();
}
