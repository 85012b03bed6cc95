package com.branorix.nowplaying;

import com.branorix.helpers.NamedSong;
import com.branorix.model.MediaInfo;

/**
 * What the now playing screen asks of its presenter; PlaybackPresenter implements it.
 */
interface PlaybackListener {

    void seekTo(int process);

    void stop();

    long getTimeLeft();

    void playNext();

    void playPrevious();

    void clearPlayer();

    void shareSong();

    void startPlayback();

    void skipNext();

    void togglePlayPause();

    void onPlaylistAction();

    void onDestroy();

    void refreshView();

    void restoreState();

    void showLyrics();

    void toggleMode();

    void updatePlayModeView();

    void showPlaylist();

    void toggleView();

    void togglePlaylistMode();

    void onPlayerEvent(String action);

    void editRingtone();

    void syncProgress();

    void setPlayIndex(int index);

    void onPlayListEvent(NamedSong message);

    void onDurationChanged(int val);

    void onStart();

    void onStop();

    void onPlaylistRefresh(MediaInfo info);

    void showTime(long timeRemaining);

    void onSongMoved(int currentPosition, int newPosition);
}
