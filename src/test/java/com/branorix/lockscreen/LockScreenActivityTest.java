/*
 * Robolectric tests of the lock screen, run against a real MusicService created in-process and
 * bound through its own binder. setUp turns the lock-screen setting on, binds the service to both
 * the shadow application and PlayerManager, queues the host songs and plays the first one.
 * tearDown clears the service from the shared player. The tests cover launching on screen-off,
 * playback controls, releasing the binding on close, the date label, the shuffle/repeat cycle, and
 * switching the feature off from a dialog.
 */
package com.branorix.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;
import com.branorix.TimberService;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerManager;
import com.branorix.service.MusicService;
import com.branorix.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the process-wide singleton that the activity also uses, which is why tearDown has to
     * reset its service.
     */
    private final PlayerManager player = PlayerManager.getInstance();
    private ServiceController<MusicService> service;
    private final List<Song> songs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The setting is enabled first, so a screen-off broadcast in any test starts the lock
        // screen unless that test turns it off.
        new AppSettings(app).setLockScreenVisibility(true);
        songs.addAll(Host.songs(app));
        // The service is only created, not started. onBind supplies the binder that every later
        // binding shares.
        service = Robolectric.buildService(MusicService.class).create();
        IBinder binder = service.get().onBind(new Intent());
        // Any bindService call the app makes for MusicService now connects to this same binder, so
        // the lock screen and the test drive one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        player.setService(TimberService.Stub.asInterface(binder));
        player.setQueue(songs);
        // Uses the first host song. The controls test also needs a second song in the queue.
        player.playSong(songs.get(0));
    }

    @After
    public void tearDown() {
        player.setService(null);
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast to registered receivers, whose handlers start the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LockScreenActivity launch() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void screenOffOpensTheLockScreenOnlyWhileTheSettingIsOn() {
        screenOff();
        // getNextStartedActivity removes the intent it returns, so the later assertNull sees only
        // what the second screen-off started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        // Only the player's flag is switched off here. The stored setting from setUp stays on, and
        // the launch is still suppressed.
        player.setLockScreenEnabled(false); // the Settings checkbox
        screenOff();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void itsControlsDriveThePlayer() {
        LockScreenActivity activity = launch();
        assertEquals(player.getCurrentSong().getTitle(), ((TextView) activity.findViewById(R.id.tv_song_title)).getText().toString());
        // The list shows the whole queue, one row per song.
        assertEquals(songs.size(), ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Playback is running after setUp, so the first click pauses and the second resumes.
        activity.findViewById(R.id.lay_play_pause).performClick();
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.lay_play_pause).performClick();
        assertTrue(player.isPlaying());

        // Next moves to queue index 1, and previous returns to index 0.
        activity.findViewById(R.id.iv_btn_next).performClick();
        assertEquals(songs.get(1), player.getCurrentSong());
        activity.findViewById(R.id.iv_btn_pre).performClick();
        assertEquals(songs.get(0), player.getCurrentSong());

        SeekBar bar = activity.findViewById(R.id.sb_song_progress);
        bar.setProgress(400);
        // setProgress alone does not seek. The seek happens when a drag ends, so
        // onStopTrackingTouch is called directly, as the end of a real drag would call it.
        activity.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        // The delta of 100 accepts any position from 300 to 500, since playback may move a little
        // after the seek.
        assertEquals(400, player.getPlaybackPosition(), 100);
    }

    @Test
    public void aClosedLockScreenLetsGoOfTheServiceAndNoLongerFollowsThePlayer() {
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken before closing, so the check concerns this activity's own connection
        // and not the one made in setUp.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        lock.get().finish();
        // The full lifecycle to destroy is what releases the connection. finish() alone only marks
        // the activity.
        lock.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());

        player.setService(TimberService.Stub.asInterface(service.get().onBind(new Intent()))); // another screen still bound
        player.playNext(); // next song
        shadowOf(Looper.getMainLooper()).idle();
        // The destroyed screen still shows the first song after a track change, so it no longer
        // follows the player.
        assertEquals(songs.get(0).getTitle(), ((TextView) lock.get().findViewById(R.id.tv_song_title)).getText().toString());
    }

    @Test
    public void theDateShowsTheDayOfTheMonth() {
        LockScreenActivity activity = launch();
        // Moves the clock one second, so date updates scheduled within that time run before the
        // label is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The pattern uses the default locale. dd gives two digits, zero-padded for days below
        // ten.
        assertEquals(new SimpleDateFormat("EEE, MMM dd").format(new Date()),
                ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void theShuffleButtonCyclesRepeatOneRepeatAllShuffleThenNoRepeat() {
        LockScreenActivity activity = launch();
        // The cycle starts from REPEAT_ONE. Each click is checked against the repeat and shuffle
        // pair at the same index, so four clicks give repeat 2, 2, 3, 1 with shuffle on only after
        // the second click.
        player.setRepeatMode(MusicService.REPEAT_ONE);
        int[] repeat = {2, 2, 3, 1};
        boolean[] shuffle = {false, true, false, false};
        for (int i = 0; i < repeat.length; i++) {
            activity.findViewById(R.id.iv_btn_shuffle).performClick();
            assertEquals(repeat[i], player.getRepeatMode());
            assertEquals(shuffle[i], player.isShuffle());
        }
    }

    @Test
    public void turningItOffSwitchesTheSettingAndTheServiceOff() {
        LockScreenActivity activity = launch();
        // The settings icon opens an AlertDialog, and its positive button confirms switching the
        // lock screen off.
        activity.findViewById(R.id.ic_setting).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming both clears the stored setting and finishes the activity. The screen-off that
        // follows then starts nothing.
        assertFalse(AppSettings.getInstance(app).getLockScreenVisibility());
        assertTrue(activity.isFinishing());
        screenOff();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
