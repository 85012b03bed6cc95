/*
 * Checks that shaking the phone skips to the next song, using simulated accelerometer events sent
 * to the sensor manager's listeners. setUp turns the shake setting on, binds a freshly created
 * MusicService, queues the host's songs, sends a rest reading and starts the first song. move
 * sends a reading with the given x and z after advancing a static timestamp, so the detector sees
 * time moving forward even across tests. The tests compare readings above and below a threshold,
 * two readings close together, and a reading sent with shaking turned off.
 */
package com.branorix.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.branorix.TimberService;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerManager;
import com.branorix.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlayerManager player = PlayerManager.getInstance();
    /**
     * The test creates the sensor and registers it with the manager in setUp, so the detector has
     * an accelerometer to listen to.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private SensorManager sensors;
    private List<Song> songs;
    /**
     * The value is static so it never goes back between tests; a timestamp earlier than the
     * detector's last one would disturb its timing.
     */
    private static long time = 1_000_000_000L; // sensor time keeps rising across tests, as the detector's state does

    @Before
    public void setUp() throws Exception {
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        AppSettings.getInstance(app).setShakeScreenVisibility(true);
        songs = Host.songs(app);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        player.setService(TimberService.Stub.asInterface(service.onBind(new Intent())));
        player.setQueue(songs);
        // A reading with z = 9.8 and no x is gravity alone, so the first real reading of each test
        // is measured against rest.
        move(0, 9.8f, 0); // at rest (the detector keeps the last event of a test before)
        player.playSong(songs.get(0));
    }

    @After
    public void tearDown() {
        player.setService(null);
    }

    private void move(float x, float z, long afterMs) {
        // The step is in milliseconds, converted to the nanoseconds that sensor timestamps use.
        time += afterMs * 1_000_000L;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0, z}).setTimestamp(time).build());
    }

    @Test
    public void aShakeAboveTheThresholdSkipsAndOneBelowDoesNot() {
        // An x of 10 on top of gravity must not skip, while 40 must skip to songs.get(1). The
        // threshold therefore lies between them.
        move(10, 9.8f, 500);
        assertEquals(songs.get(0), player.getCurrentSong());
        move(40, 9.8f, 500);
        assertEquals(songs.get(1), player.getCurrentSong());
    }

    @Test
    public void shakesCloserThanTheDebounceSkipOnce() {
        move(40, 9.8f, 500);
        // The return to rest only 50 ms after the shake must not cause a second skip, so the
        // player is still on songs.get(1).
        move(0, 9.8f, 50);
        assertEquals(songs.get(1).getTitle(), player.getCurrentSong().getTitle());
    }

    @Test
    public void noShakeWhileTheSettingIsOff() {
        // Turning shake off on the player must stop a reading of 40 from skipping.
        player.setShakeEnabled(false); // Settings' shake switch
        move(40, 9.8f, 500);
        assertEquals(songs.get(0), player.getCurrentSong());
    }
}
