package com.branorix.nowplaying;

import com.branorix.helpers.NamedSong;
import com.branorix.model.MediaInfo;

/**
 * What the now playing screen asks of its presenter; PlaybackPresenter implements it.
 */
interface PlaybackListener {

    void onSeekStarted(int progress);

    void onClearQueueClicked();

    long getSleepTimeLeft();

    void onSleepTimerFinished();

    void playPrevious();

    void clearPlayer();

    void shareSong();

    void togglePlayPause();

    void playNext();

    void cyclePlayMode();

    void onCleanTitlesClicked();

    void onDestroy();

    void registerBus();

    void restoreState();

    void showLyrics();

    void toggleAppBar();

    void updatePlayModeView();

    void showPlaylist();

    void goBack();

    void toggleCleanMode();

    void onPlayerEvent(String action);

    void editRingtone();

    void syncProgress();

    void onSeekStopped(int position);

    void onPlayListEvent(NamedSong message);

    void onSeekProgressChanged(int progress);

    void onStart();

    void onStop();

    void onPlaylistRefresh(MediaInfo info);

    void onSleepTimerTick(long timeRemaining);

    void onSongMoved(int currentPosition, int newPosition);
}
