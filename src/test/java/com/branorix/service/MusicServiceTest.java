/*
 * Tests MusicService through PlayerManager, with the service built by Robolectric and bound
 * in-process. setUp fills the queue with the host's songs and starts the first one. Each test then
 * drives the singleton PlayerManager and advances the main looper to simulate time passing.
 * Intents for media buttons, notification actions and other commands are delivered to the service
 * by hand through the controller. Events posted on the shared bus are collected as strings so
 * error reports can be checked.
 */
package com.branorix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.branorix.TimberService;
import com.branorix.analytics.EventBusProvider;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.helpers.MediaButtonIntentReceiver;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerManager;
import com.branorix.testing.Host;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * PlayerManager is a process-wide instance, which is why tearDown detaches the service again.
     */
    private final PlayerManager player = PlayerManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private ServiceController<MusicService> controller;
    private List<Song> songs;

    @Before
    public void setUp() throws IOException {
        songs = Host.songs(app);
        controller = Robolectric.buildService(MusicService.class).create();
        // The service's binder is wrapped with the AIDL stub, so PlayerManager calls the service
        // directly without a real bind.
        player.setService(TimberService.Stub.asInterface(controller.get().onBind(new Intent())));
        // Registering makes onEvent receive the String events posted on the bus. The test must
        // unregister in tearDown, or later tests would keep this instance subscribed.
        EventBusProvider.getBus().register(this);
        player.setQueue(songs);
        player.playSong(songs.get(0));
    }

    @After
    public void tearDown() {
        EventBusProvider.getBus().unregister(this);
        player.setService(null);
    }

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /**
     * Advancing the main looper by ms stands in for that much playback time; play(0) only runs
     * work already posted.
     */
    private static void play(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void playsPausesAndResumes() {
        assertTrue(player.isPlaying());
        assertEquals(songs.get(0), player.getCurrentSong());
        player.pause();
        assertFalse(player.isPlaying());
        player.togglePlayPause();
        assertTrue(player.isPlaying());
        assertEquals(songs.get(0), player.getCurrentSong());
    }

    @Test
    public void nextAndPreviousFollowTheQueue() {
        player.playNext();
        assertEquals(songs.get(1), player.getCurrentSong());
        player.playNext();
        player.playPrevious();
        assertEquals(songs.get(1), player.getCurrentSong());
        assertEquals(songs.size(), player.getQueueSize());
    }

    @Test
    public void shufflePlaysEverySongOnceBeforeRepeating() {
        player.setShuffle(true);
        assertTrue(player.isShuffle());
        List<Song> played = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            assertFalse(played.contains(player.getCurrentSong()));
            played.add(player.getCurrentSong());
            player.playNext();
        }
    }

    @Test
    public void repeatOneReplaysTheSongAndRepeatAllWrapsTheQueue() {
        player.setRepeatMode(MusicService.REPEAT_ONE);
        // Running 50 ms past the song's duration crosses its end. With REPEAT_ONE the same first
        // song must still be current and playing.
        play(player.getDuration() + 50);
        assertEquals(songs.get(0), player.getCurrentSong());
        assertTrue(player.isPlaying());

        player.setRepeatMode(MusicService.REPEAT_ALL);
        assertEquals(MusicService.REPEAT_ALL, player.getRepeatMode());
        // Starting at the last song and running past its end must wrap to index 0 under
        // REPEAT_ALL.
        player.playSong(songs.get(songs.size() - 1));
        play(player.getDuration() + 50);
        assertEquals(songs.get(0), player.getCurrentSong());
        assertTrue(player.isPlaying());
    }

    @Test
    public void seekingMovesThePosition() {
        player.seekTo(300);
        // The seek is handled through posted work, so the looper is run before reading the
        // position.
        play(0);
        assertEquals(300, player.getPlaybackPosition());
        player.setPlaybackPosition(100);
        play(0);
        assertEquals(100, player.getPlaybackPosition());
    }

    @Test
    public void theEndOfTheLastSongStopsWithoutRepeat() {
        player.playSong(songs.get(songs.size() - 1));
        play(player.getDuration() + 50);
        assertFalse(player.isPlaying());
        assertEquals(songs.get(songs.size() - 1), player.getCurrentSong());
    }

    @Test
    public void mediaButtonsDriveThePlayer() {
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        new MediaButtonIntentReceiver().onReceive(app, button);
        // The receiver may start services without a Command extra, so the loop skips those until
        // it reaches the one carrying the command.
        Intent sent = shadowOf(app).getNextStartedService();
        while (sent.getStringExtra("Command") == null) sent = shadowOf(app).getNextStartedService();
        assertEquals("com.branorix.action.next", sent.getStringExtra("Command"));
        // Robolectric records started services without running them, so the intent is handed to
        // the service by hand.
        controller.withIntent(sent).startCommand(0, 1);
        assertEquals(songs.get(1), player.getCurrentSong());
    }

    @Test
    public void theNotificationShowsWhilePlayingAndItsControlsWork() {
        Notification n = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(n);
        // Of the four actions, index 2 moves to the next song and index 3 stops playback and
        // leaves the foreground, as the assertions that follow check.
        assertEquals(4, n.actions.length);
        controller.withIntent(shadowOf(n.actions[2].actionIntent).getSavedIntent()).startCommand(0, 1);
        assertEquals(songs.get(1), player.getCurrentSong());
        controller.withIntent(shadowOf(n.actions[3].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertFalse(player.isPlaying());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }

    @Test
    public void playedSongsAreRecentlyPlayed() throws Exception {
        player.playNext();
        List<Song> recent = RecentlyPlayedDBHelper.getInstance(app).getRecentlyPlayedSongs(Song.class);
        assertTrue(recent.contains(songs.get(0)));
        assertTrue(recent.contains(songs.get(1)));
    }

    @Test
    public void aSongThatCannotPlayReportsAnError() {
        // The path does not exist, so playback fails; the service must post Song Playing Error and
        // not be playing.
        player.playSong(new Song(99, 1, 1, "gone", "a", "b", 0, 0, false, 0, 0, "/nowhere/gone.wav"));
        assertTrue(events.contains("Song Playing Error"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void queueRules() {
        // extra shares song 2's title and path but has id 50, and since Song equality rests on the
        // id it counts as a separate entry.
        Song extra = new Song(50, 1, 1, songs.get(2).getTitle(), "a", "b", 0, 0, false, 0, 0, songs.get(2).getPath());
        player.addToQueue(extra); // "add to queue" appends
        assertEquals(extra, player.getQueue().get(songs.size()));
        // Moving index 0 to 3 turns the queue into s1, s2, s3, s0, s4 and so on, and s0 stays the
        // current song.
        player.moveSong(0, 3, songs.get(0)); // moving keeps the playing song
        assertEquals(songs.get(0), player.getQueue().get(3));
        assertEquals(songs.get(0), player.getCurrentSong());
        assertTrue(player.removeFromQueue(songs.get(0))); // removing the playing song plays the next
        // Removing s0 at index 3 shifts s4 into that slot, so s4 plays next. This needs at least
        // five host songs.
        assertEquals(songs.get(4), player.getCurrentSong());
        assertTrue(player.isPlaying());
        player.clearPlayer(app); // clear
        assertEquals(0, player.getQueue().size());
    }
}
