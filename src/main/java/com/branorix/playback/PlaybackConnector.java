/*
 * Wires a PlaybackHost to the player. connect asks the host to bind, attachPlayer configures the
 * player once the service arrives and then shows the controls, and disconnect unhooks the
 * listener, unbinds and drops every reference. After disconnect, host and player are null, so the
 * same instance cannot connect or attach again.
 */
package com.branorix.playback;

import com.branorix.TimberService;
import com.branorix.analytics.EventBusProvider;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.NamedSong;
import com.branorix.helpers.PlayBackListener;
import com.branorix.helpers.Song;
import com.branorix.mainScreen.ScreenCallback;

public class PlaybackConnector implements PlaybackController {

    private PlayerControls player;
    private PlaybackHost host;
    private PlayerManager.ConnectionToken connectionToken;
    private PlayBackListener listener;
    private final AppSettings settings;

    PlaybackConnector(PlaybackHost host, PlayerControls player, AppSettings settings) {
        // Turns each player callback into an event on the shared bus: a fixed string, or for a
        // song change a NamedSong carrying the song.
        this.listener = new PlayBackListener.PlayBackListenerStub() {
            @Override
            public void onCompletion() {
                EventBusProvider.getBus().post("Song Cleared");
            }
            @Override
            public void onSongPrepared() {
                EventBusProvider.getBus().post("Song Removed");
            }
            @Override
            public void onSongChanged(Song song) {
                EventBusProvider.getBus().post(new NamedSong("Song Added", song));
            }
            @Override
            public void onPlaybackResumed() {
                EventBusProvider.getBus().post("Song State Played");
            }
            @Override
            public void onPlaybackStopped() {
                EventBusProvider.getBus().post("Song Completed");
            }
            @Override
            public void onPlaybackPaused() {
                EventBusProvider.getBus().post("Song State Paused");
            }
            @Override
            public void onPlaybackStarted() {
                EventBusProvider.getBus().post("Song Player Prepared");
            }
        };

        this.host = host;
        this.player = player;
        this.settings = settings;
    }

    public void connect() {
        host.setVolumeStreamControl();
        // Null when binding failed; in that case clearPlayer does nothing and disconnect skips the
        // unbind.
        connectionToken = host.bindPlayer();
    }

    public void disconnect() {
        // The listener is removed before unbinding, because unbinding the last connection can
        // clear the service, and the player then ignores the call.
        this.player.setPlaybackListener(null);
        if (connectionToken != null) {
            host.unbindPlayer(connectionToken);
        }

        host = null;
        listener = null;
        player = null;
        connectionToken = null;
    }

    public void clearPlayer() {
        if (connectionToken != null) {
            // setService(null) marks the player unbound, so its calls return defaults until the
            // next attachPlayer.
            player.setService(null);
        }
    }

    public void attachPlayer(TimberService service, ScreenCallback mainScreen) {
        if (mainScreen != null)  {
            mainScreen.onRefresh();
        }

        // The service must be set first. setCleanMode and setPlaybackListener return early while no
        // service is set.
        this.player.setService(service);
        this.player.setCleanMode(settings.isCleanModeOn());
        this.player.setPlaybackListener(listener);
        host.showQuickControls();
    }

}
