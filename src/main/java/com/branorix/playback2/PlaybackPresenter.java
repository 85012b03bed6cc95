/*
 * Actions the playback controls view forwards to its presenter: clicks, bus events, timer ticks,
 * lifecycle.
 */
package com.branorix.playback2;

interface PlaybackPresenter {
    void start();

    void handleEvent(String action);

    void tick();

    void togglePlayPause();

    void openNowPlaying();

    void onDestroy();

    void onResume();

    void onStart();
}
