package com.branorix.nowplaying;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.branorix.helpers.Song;

import java.util.List;

/**
 * Surface the presenter drives. getContext serves resources and the application context.
 * getActivityContext serves dialogs, sharing and starting activities.
 */
interface PlaybackView {
    void hideLoading();

    void showLoading();

    void showPlayingState();

    void refreshSongList();

    void clearSongList();

    void stopView();

    void updateNotification();

    void showPlayButton();

    void hideProgressBar();

    /**
     * A non-null result makes restoreState update the notification and show the paused view.
     */
    PendingIntent getNotificationIntent();

    void resetViewState();

    void hideNotification();

    void showEmptyState();

    void showPlayingUI();

    void setDuration(int duration);

    void showSongAt(int index, Song songAt);

    /**
     * process is in milliseconds. playTime is already formatted from whole seconds.
     */
    void setTimeText(int process, String playTime);

    void setPlayedTime(long duration);

    void setAlbumArt(Uri albumArt, Long albumId);

    void showLyrics(Song song, String lyrics);

    void setPlaylist(List<Song> queue);

    void setPlayingState(boolean turn);

    Song getSongAt(int currentPosition);

    void updateSong(Song song);


    void setTotalTime(long seekProcess);

    void setSubtitle(String title);

    void setQueue(List<Song> queue);

    void setRepeatMode(boolean turn);

    void setPlaylistName(String refreshPlaylistName);

    void setShuffle(boolean playing);

    void removeSongAt2(int currentPosition);

    void setAlbum(String albumName);

    void setCurrentSong(Song currentSong);

    void setTitle(String title);


    void showSongInfo(Song songInfo);

    void showToast(String toast);

    void setPath(String path);

    Context getContext();

    void clearQueue();

    void setCoverPath(String totalTime);

    void resetProgress();

    void updateProgress();

    Context getActivityContext();

    void showPlayingView();

    void showPausedView();

    void showErrorView();

    void startService();

    boolean isPlaying();

    void refreshLyrics();

    void resumePlayback();

    /**
     * restoreState reads values above 7 as shuffle on.
     */
    int getPlayMode();

    void refreshPlayMode();

    void playSong();

    void pausePlayback();

    String getCurrentPlaylistName();

    void showQueue();

    void resumeView();
}
