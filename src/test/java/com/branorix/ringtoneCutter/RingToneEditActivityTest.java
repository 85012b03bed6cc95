/*
 * Exercises the ringtone editor against a WAV file whose contents the test knows exactly. Before
 * each test it builds a 2 s ramp of 16-bit mono samples, writes it into a music folder tree and
 * adds it to the store. open then starts RingToneEditActivity on that file. The tests read the
 * waveform peaks, move the markers by touch, play the part between them, and save it either as the
 * default ringtone or as music. A saved cut is checked byte for byte against the source.
 */
package com.branorix.ringtoneCutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.robolectric.RuntimeEnvironment;

import com.branorix.R;
import com.branorix.testing.Host;
import com.branorix.databinding.RingtoneEditorBinding;
import com.branorix.widgets.MarkerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

import androidx.databinding.DataBindingUtil;

@RunWith(RobolectricTestRunner.class)
public class RingToneEditActivityTest {

    /**
     * The sample rate in frames per second. Together with the 2 s length it sets the buffer size,
     * 8000 × 2 seconds × 2 bytes = 32000 bytes.
     */
    private static final int RATE = 8000;
    private File song;
    private WavFile source;

    /** A 2 s mono 16-bit WAV whose samples rise steadily, so every part of it differs. */
    @Before
    public void makeSong() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        byte[] data = new byte[RATE * 2 * 2];
        for (int i = 0; i < RATE * 2; i++) {
            // The values go from -16000 at i = 0 through 0 at i = 8000 up to 15998 at i = 15999.
            // Peaks are about 16000/32768 ≈ 0.49 at both ends and 0 at the middle, which the
            // waveform test relies on.
            short v = (short) (i * 2 - 16000);
            // The low byte is stored first, then the high byte, which is WAV's little-endian
            // sample layout.
            data[2 * i] = (byte) v;
            data[2 * i + 1] = (byte) (v >> 8);
        }
        source = new WavFile(1, RATE, 16, data);
        // Host.addSongs is given the music root so the song lands in the store under this folder
        // tree.
        File album = new File(ctx.getFilesDir(), "music/Test/Ramp Band/Ramps");
        album.mkdirs();
        song = new File(album, "Ramp.wav");
        source.write(song, 0, RATE * 2);
        Host.addSongs(ctx, new File(ctx.getFilesDir(), "music"));
    }

    /**
     * The activity reads the file through the FILE_PATH extra. setup() runs it through its
     * lifecycle up to resumed.
     */
    private RingToneEditActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingToneEditActivity.class)
                .putExtra("FILE_PATH", song.getAbsolutePath()).putExtra(RingToneEditActivity.EXTRA_TITLE, "Song");
        return Robolectric.buildActivity(RingToneEditActivity.class, intent).setup().get();
    }

    private RingtoneEditorBinding binding(RingToneEditActivity a) {
        // The binding is fetched from the first child of the content view, so it only works while
        // that child is the inflated editor layout.
        return DataBindingUtil.getBinding(((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Sends down at x 0, a move to dx and an up at dx, all with one timestamp, then idles the main
     * looper so that work posted by the marker runs before the caller asserts.
     */
    private void drag(MarkerView marker, float dx) {
        long t = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx, 0, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheWaveformOfTheSongsSamples() {
        RingtoneEditorBinding b = binding(open());
        float[] peaks = b.waveform.getPeaks();
        // One peak per waveform pixel.
        assertEquals(b.waveform.getWidth(), peaks.length);
        assertTrue(peaks[0] > 0.45f);                        // loud start, falling to silence mid-way
        assertTrue(peaks[peaks.length / 2] < 0.05f);
        assertTrue(peaks[peaks.length - 1] > 0.45f);
        // The labels show seconds with two decimals: 0.00 at the start and 2.00 for the whole 2 s
        // file.
        assertEquals("0.00", b.startText.getText().toString());
        assertEquals("2.00", b.endText.getText().toString());
    }

    @Test
    public void playPlaysThePartBetweenTheMarkersAndRewindRestartsIt() {
        MediaPlayer[] created = new MediaPlayer[1];
        // The create listener captures the MediaPlayer the activity builds, since the test has no
        // other handle on it.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> created[0] = p);
        RingtoneEditorBinding b = binding(open());
        int width = b.waveform.getWidth();
        // A quarter of the width of a 2 s waveform is 0.5 s, so the player should begin near 500
        // ms, give or take 20 ms.
        drag(b.startMarker, width / 4f);                      // start at 0.5 s
        b.playButton.performClick();
        ShadowLooper.idleMainLooper();
        MediaPlayer player = created[0];
        assertTrue(player.isPlaying());
        assertEquals(500, player.getCurrentPosition(), 20);
        // The 300 ms idle moves playback on to about 800 ms, so the rewind check proves the
        // position really went back to 500 and stopped.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        b.rewindButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
        assertEquals(500, player.getCurrentPosition(), 20);
        b.playButton.performClick();
        // From 0.5 s the 1.5 s left to the end marker at 2.0 s fits inside 1600 ms, so playback
        // must have stopped at the marker.
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());                      // stopped at the end marker
    }


    /**
     * Taps the save text, types the name into the latest dialog's filename field, taps save and
     * idles so the save finishes. It returns the dialog so callers can inspect it.
     */
    private Dialog save(RingtoneEditorBinding b, String name) {
        b.saveText.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.filename)).setText(name);
        d.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    @Test
    public void savesThePartBetweenTheMarkersAsDefaultRingtone() throws Exception {
        RingtoneEditorBinding b = binding(open());
        int width = b.waveform.getWidth();
        drag(b.startMarker, width / 4f);
        // The end marker moves a quarter width left, to 1.5 s, so the cut spans 0.5 s to 1.5 s.
        drag(b.endMarker, -width / 4f);
        b.ringtoneCheckBox.setChecked(true);
        save(b, "Cut");
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
                RingtoneManager.TYPE_RINGTONE);
        File saved = pathOf(uri);
        WavFile cut = WavFile.read(saved);
        int from = source.millisToFrame(500), to = source.millisToFrame(1500);
        // The cut's frame count may differ from the marker span by at most RATE / 100 = 80 frames,
        // which is 10 ms at 8000 frames a second.
        assertTrue(Math.abs(cut.getFrameCount() - (to - from)) <= RATE / 100);
        // The frame is doubled because each mono 16-bit frame takes 2 bytes. Comparing from that
        // byte for the cut's whole length proves the cut starts exactly at the frame under the
        // start marker's pixel.
        int first = b.waveform.pixelToFrame(width / 4f) * 2;
        assertArrayEquals(Arrays.copyOfRange(source.data, first, first + cut.data.length), cut.data);
    }

    /**
     * Finds the saved file through the DATA column of the ringtone uri, and fails if the store has
     * no row for it.
     */
    private File pathOf(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return new File(c.getString(0));
        }
    }

    @Test
    public void savingAsMusicSetsNoDefaultAndAnEmptyNameIsRefused() {
        RingtoneEditorBinding b = binding(open());
        b.ringtoneCheckBox.setChecked(false);
        // The name is two spaces, and the check for a bare .wav file in Music shows that no file
        // was written for it. The music-type choice stays hidden while the ringtone box is
        // unchecked.
        Dialog d = save(b, "  ");
        assertEquals(View.GONE, d.findViewById(R.id.lay_music_type).getVisibility());
        File music = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC);
        assertFalse(new File(music, ".wav").exists());
        save(b, "Tune");
        assertTrue(new File(music, "Tune.wav").exists());
        // Saving as music must leave the default ringtone unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
                RingtoneManager.TYPE_RINGTONE));
    }
}
