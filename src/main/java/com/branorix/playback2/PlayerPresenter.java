/*
 * Keeps the playback controls view in step with the player: start, onStart and onResume copy the
 * current song, title, duration and position into the view, and tick refreshes the position while
 * a track plays. handleEvent maps player event strings to view changes. togglePlayPause and
 * openNowPlaying share one 300 ms tap throttle through lastClickTime. onDestroy clears view and
 * settings, so it must come last; methods that reach the view after it would meet a null
 * reference.
 */
package com.branorix.playback2;

import android.os.SystemClock;

import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerControls;
import com.branorix.playback.PlayerManager;
import com.branorix.util.AppUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class PlayerPresenter implements PlaybackPresenter {
    private final PlayerControls player;
    private PlaybackControlsView view;
    private AppSettings settings;
    /**
     * Time in elapsedRealtime milliseconds of the last tap that got through, shared by both user
     * actions.
     */
    private long lastClickTime;

    public PlayerPresenter(PlaybackControlsView view, PlayerManager player, AppSettings settings) {
        this.view = view;
        this.player = player;
        this.settings = settings;
    }

    /**
     * A rejected tap does not move the window. For example, with a tap accepted at 1000, one at
     * 1200 is rejected and one at 1300 is accepted, since 1300 - 1000 = 300 is not below 300.
     */
    private boolean isThrottled() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return true;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    /**
     * Does nothing when player, settings or song is missing, which includes any call after
     * onDestroy has cleared settings.
     */
    private void updateCurrentSong() {
        if (player == null || settings == null) {
            return;
        }
        Song song = player.getCurrentSong();

        if (song == null) {
            return;
        }

        // The cleaned title goes to the view only; the player's song keeps its own title.
        String title;
        if (settings.isCleanModeOn()) {
            title = AppUtils.cleanTitle(song.getTitle());
        } else {
            title = song.getTitle();
        }
        view.showSong(song, song.getAlbumId());
        view.setTitle(title);
    }

    private void updateProgress() {
        if (player.getService() == null) {
            return;
        }

        // An empty queue skips the update. Milliseconds become seconds for display, e.g. 83500 ms
        // becomes 83.
        if (player.getQueueSize() != 0) {
            int progress = player.getPlaybackPosition();
            view.updateProgress(progress, AppUtils.formatTime(progress / 1000));
        }
    }

    @Override
    public void start() {
        // With no current song, only the quick controls are hidden; icons, timer and panel touch
        // are left untouched.
        if (player == null || player.getCurrentSong() == null) {
            view.hideQuickControls();
            return;
        }
        view.showMainContent();
        updateCurrentSong();
        updateProgress();

        if (player.isPlaying()) {
            view.showPauseIcon();
            // The maximum is set only in the playing branch; a paused start keeps whatever maximum
            // the view already had.
            view.setMaxProgress(player.getDuration());
            view.startTimer();
        } else {
            view.showPlayIcon();
            view.stopTimer();
        }

        view.setPanelTouchEnabled(true);
        view.collapsePanel();
    }

    @Override
    public void tick() {
        // Ticks while paused are dropped, so the bar stays where it stopped even though
        // handleEvent can leave the timer running.
        if (!player.isPlaying()) return;
        updateProgress();
    }

    @Override
    public void togglePlayPause() {
        if (player.getService() == null) {
            return;
        }

        // The throttle is checked only after the queue test, so taps on an empty queue don't use up
        // the window. openNowPlaying checks it first.
        if (player.getQueueSize() != 0) {
            if (isThrottled()) return;
            player.togglePlayPause();
        }
    }

    @Override
    public void openNowPlaying() {
        if (isThrottled()) return;
        if (player.getQueueSize() > 0) {
            view.expandPanel();
            view.showNowPlaying();
        }
    }

    @Override
    public void onDestroy() {
        view.stopTimer();
        view.unregisterBus();
        view = null;
        settings = null;
    }

    @Override
    public void onResume() {
        // Only the title is refreshed, and clean mode is read again on each resume.
        if (player != null && player.getCurrentSong() != null) {
            Song s = player.getCurrentSong();
            view.setTitle(settings.isCleanModeOn() ? AppUtils.cleanTitle(s.getTitle()) : s.getTitle());
        }
    }

    @Override
    public void onStart() {
        // Registers for events before reading duration and position; onDestroy is the matching
        // unregister.
        view.registerBus();
        view.setMaxProgress(player.getDuration());
        updateProgress();
    }

    @Override
    public void handleEvent(String eventState) {

        // Strings must match exactly; any other value falls to default and changes nothing.
        switch (eventState) {
            case "Song Player Prepared":
                // Panel content is restored only for a non-empty queue and a panel that is not
                // already expanded, so an open now-playing panel is left alone.
                if (player.getQueue().size() > 0 && view.getPanelState()
                        != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    view.showMainContent();
                    view.setControlsVisible(true);
                    view.setPanelTouchEnabled(true);
                }

                if (player.isPlaying()) {
                    view.setVisualizerVisible(true);
                    view.showPauseIcon();
                } else {
                    view.showPlayIcon();
                    view.setVisualizerVisible(false);
                }

                updateCurrentSong();
                view.setMaxProgress(player.getDuration());
                updateProgress();
                // The timer starts after every prepare, playing or not; tick ignores it while
                // paused.
                view.startTimer();
                break;
            case "Song State Paused":
                view.showPlayIcon();
                view.stopTimer();
                break;
            case "Song State Played":
                view.showPauseIcon();
                // Stopping first makes this a restart, so a timer that is already running is not
                // started a second time.
                view.stopTimer();
                view.startTimer();
                break;
            case "Song Completed":
                view.setMaxProgress(player.getDuration());
                updateProgress();
                break;
            case "Song Cleared":
                // Undoes start: controls hidden, panel touch disabled and views reset, like
                // start's no-song branch plus a reset.
                view.stopTimer();
                view.resetViews();
                view.showDefaultBack();
                view.setControlsVisible(false);
                view.setPanelTouchEnabled(false);
                view.hideQuickControls();
                break;
            case "Song Playing Error":
                // An error only stops the timer; icons and progress keep their last values.
                view.stopTimer();
                break;
            case "Song Renamed":
                updateCurrentSong();
                break;
            default:
                break;
        }

    }


}
