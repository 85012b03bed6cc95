/*
 * Tests the sleep timer dialog opened from the main screen's navigation drawer. setUp stores 20
 * minutes as the last timer value, binds a created MusicService for both PlayerManager and the
 * activity, and starts the host songs on repeat all. setUp then launches MainActivity. One test
 * sets the timer and checks the alarm it schedules, then delivers the alarm's intent to the
 * service by hand and expects playback to stop. The other test reopens the dialog after five
 * minutes, reads the time left from the cancel button, cancels, and expects the alarm to be gone.
 */
package com.branorix.sleeptimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.branorix.R;
import com.branorix.TimberService;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.mainScreen.MainActivity;
import com.branorix.playback.PlayerManager;
import com.branorix.service.MusicService;
import com.branorix.testing.Host;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlayerManager player = PlayerManager.getInstance();
    private ServiceController<MusicService> service;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The dialog opens showing this stored value, which the first test reads back as 20 min.
        new AppSettings(app).setLastSleepTimerValue(20);
        List<Song> songs = Host.songs(app);
        service = Robolectric.buildService(MusicService.class).create();
        android.os.IBinder binder = service.get().onBind(new Intent());
        // With this mapping, a bindService call for MusicService gets the same binder that
        // PlayerManager uses.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, MusicService.class), binder);
        player.setService(TimberService.Stub.asInterface(binder));
        player.setQueue(songs);
        // Repeat all keeps music playing through long looper idles, so a stop can only come from
        // the timer.
        player.setRepeatMode(MusicService.REPEAT_ALL);
        player.playSong(songs.get(0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        player.setService(null);
    }

    /** Opens the sleep timer from the main window's drawer. */
    private MaterialDialog open() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_sleep_timer, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aSetTimerStopsPlaybackWhenItsAlarmFires() {
        MaterialDialog dialog = open();
        assertEquals("20 min", ((TextView) dialog.getCustomView().findViewById(R.id.timer_display)).getText().toString());
        // After a second of idling, the neutral cancel button must still be hidden because no
        // timer is set yet.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(android.view.View.GONE, dialog.getActionButton(DialogAction.NEUTRAL).getVisibility()); // no timer to cancel
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 20 × 60 × 1000 = 1,200,000 ms. Robolectric's clock only moves when the looper is idled,
        // so the trigger time is exact.
        assertEquals(SystemClock.elapsedRealtime() + 20 * 60 * 1000, alarm.getTriggerAtMs());

        // The alarm's pending intent targets MusicService. Handing its saved intent to the service
        // plays the alarm firing without waiting 20 minutes.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MusicService.class.getName(), fired.getComponent().getClassName());
        assertTrue(player.isPlaying());
        service.withIntent(fired).startCommand(0, 1);
        assertFalse(player.isPlaying());
    }

    @Test
    public void theDialogShowsTheTimeLeftAndCancellingRemovesTheAlarm() {
        open().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));

        MaterialDialog dialog = open();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TextView cancel = dialog.getActionButton(DialogAction.NEUTRAL);
        // Five minutes into a 20 minute timer, plus the one second idled after reopening, leaves
        // 14:59. The pattern accepts 14:50 to 14:59, and the button text is the failure message.
        assertTrue(cancel.getText().toString(), cancel.getText().toString().matches("Cancel timer \\(14:5\\d\\)"));
        cancel.performClick();

        assertNull(alarms().getNextScheduledAlarm());
        // With no alarm left, 20 more minutes must pass without playback stopping.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(20));
        assertTrue(player.isPlaying());
    }
}
