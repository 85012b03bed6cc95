/*
 * Turns ringtone cutter actions into calls on a RingtoneCutterView and holds no playback state of
 * its own. Play and pause only flip the view's playing flag. Loading a file updates the duration,
 * waveform, playback and controls in a fixed order.
 */
package com.branorix.ringtoneCutter;

import com.branorix.helpers.AppSettings;
import com.branorix.util.AppUtils;

public class RingtoneCutterPresenterImpl implements RingtoneCutterPresenter {

    private final RingtoneCutterView view;
    private final AppSettings settings;

    public RingtoneCutterPresenterImpl(RingtoneCutterView view, AppSettings settings) {
        this.view = view;
        this.settings = settings;
    }

    /**
     * Passes the view's millisecond duration through AppUtils.getDuration and shows the returned
     * value.
     */
    private void updateDuration() {
        int duration = AppUtils.getDuration(view.getDurationMillis());

        view.setDuration(duration);

    }

    @Override
    public void seekTo(int offset) {
        // Playback is stopped before the view is asked to seek.
        view.stopPlayback();
        view.seekTo(offset);
    }

    @Override
    public void startPlayback() {
        view.startPlayback();
    }

    @Override
    public void stop() {
        view.showStoppedState();
    }

    @Override
    public void pause() {
        view.setPlaying(false);
    }

    @Override
    public void onDestroy() {
        view.releasePlayer();
    }

    @Override
    public void onFileLoaded() {
        // Controls are refreshed last, once the duration, waveform and stopped state are already
        // in place.
        updateDuration();
        view.showWaveform();
        view.stopPlayback();
        view.refreshControls();
    }

    @Override
    public void play() {
        view.setPlaying(true);
    }

}
