package com.branorix.playback2;

import android.content.Context;

import com.branorix.helpers.Song;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/** The mini player as PlayerPresenter drives it; PlaybackControlsFragment shows it. */
interface PlaybackControlsView {
    void showNowPlaying();

    void hideQuickControls();

    void showPlayIcon();

    void showPauseIcon();

    void collapsePanel();

    void expandPanel();

    Context getContext();

    void registerBus();

    void unregisterBus();

    void startTimer();

    void stopTimer();

    void resetViews();

    void setVisualizerVisible(boolean visible);

    void updateProgress(int progress, String timeText);

    void setTitle(String title);

    void showMainContent();

    void showDefaultBack();

    void setMaxProgress(long progress);

    void showSong(Song song, long albumId);

    void setPanelTouchEnabled(boolean enabled);

    SlidingUpPanelLayout.PanelState getPanelState();

    void setControlsVisible(boolean visible);
}
