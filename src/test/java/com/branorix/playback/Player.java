/*
 * Test helper that prepares the app, the device's songs and a bound music service on construction.
 * playing() then queues and plays those songs and launches the main screen. Tests use idle() to
 * run work that is due now, play(ms) to advance the main looper clock by ms, and click(id) to tap
 * a main screen view and idle. The PlayerManager field is the shared instance, so state set here
 * is what the screens show.
 */
package com.branorix.playback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.branorix.helpers.Song;
import com.branorix.mainScreen.MainActivity;
import com.branorix.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


/** The device's music service bound for every screen, a queue of the host's songs playing, and the launched main screen. */
public final class Player {

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns the single engine the screens also use, so the tests drive playback
     * directly through it.
     */
    public final PlayerManager player = PlayerManager.getInstance();
    public final List<Song> songs = new ArrayList<>();
    public final IBinder binder;
    public ActivityController<MainActivity> main;

    public Player() throws Exception {
        // Resetting the app comes first, so the song list and the service binding are made against
        // a fresh state.
        Host.freshApp(app);
        songs.addAll(Host.songs(app));
        binder = Host.bindMusicService(app);
    }

    /** Sets the queue and plays its first song, then launches the main screen. */
    public Player playing() {
        // The queue is set before the first song is played, and both happen before the main screen
        // is built, so it opens onto a playing queue.
        player.setQueue(songs);
        player.playSong(songs.get(0));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return this;
    }

    public MainActivity activity() {
        return main.get();
    }

    public void idle() {
        // Runs only tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void play(long ms) {
        // Moves the main looper clock forward by ms, running each task as it falls due. Tests use
        // this to pass click throttles and timers.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    public void click(int id) {
        View v = activity().findViewById(id);
        v.performClick();
        idle();
    }

    public <T extends View> T view(int id) {
        return activity().findViewById(id);
    }
}
