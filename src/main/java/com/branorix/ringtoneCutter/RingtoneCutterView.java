/*
 * Screen operations the ringtone cutter presenter drives: playback control, seeking, waveform and
 * duration display, and player release.
 */
package com.branorix.ringtoneCutter;

interface RingtoneCutterView {

    void seekTo(int offset);

    void setDuration(int duration);

    void startPlayback();

    void showStoppedState();

    void setPlaying(boolean playing);

    void releasePlayer();

    void refreshControls();

    void stopPlayback();

    void showWaveform();

    int getDurationMillis();
}
