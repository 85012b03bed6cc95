/*
 * Robolectric tests of the now playing controls. Each test builds a NowPlaying helper, which plays
 * a queue and opens the screen from the mini player. Taps then go through NowPlaying.click, which
 * advances 400 ms first so each tap passes the click throttle. The checks are made against the
 * shared PlayerManager and the icon resource ids.
 */
package com.branorix.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.branorix.R;
import com.branorix.playback.PlayerManager;
import com.branorix.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Test
    public void playPausePreviousNextAndSeekDriveTheEngine() throws Exception {
        NowPlaying np = new NowPlaying();
        PlayerManager player = np.p.player;
        np.click(R.id.lay_play_pause);
        // The queue is already playing when the screen opens, so the first click pauses and shows
        // the play icon.
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_white_lock, np.icon(R.id.iv_btn_play_pause));
        np.click(R.id.lay_play_pause);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause_white_lock, np.icon(R.id.iv_btn_play_pause));

        np.click(R.id.image_next);
        // Next must update both the engine's current song and the title shown on the screen.
        assertEquals(np.p.songs.get(1), player.getCurrentSong());
        assertEquals(np.p.songs.get(1).getTitle(), ((TextView) np.view(R.id.title)).getText().toString());
        np.click(R.id.previous);
        assertEquals(np.p.songs.get(0), player.getCurrentSong());

        SeekBar seek = np.view(R.id.song_progress);
        // Setting the progress alone does not seek. The fragment is the seek bar listener, and
        // only onStopTrackingTouch is sent, as a released drag would send it. The position is
        // checked with at least 300 because playback keeps running while the looper idles.
        seek.setProgress(300);
        ((SeekBar.OnSeekBarChangeListener) np.fragment).onStopTrackingTouch(seek);
        np.p.idle();
        assertTrue(player.getPlaybackPosition() >= 300);
    }

    @Test
    public void playPauseAndRingtoneTappedAsTheScreenClosesAreDropped() throws Exception {
        NowPlaying np = new NowPlaying();
        np.p.play(400);
        // Neither tap is followed by an idle. The second comes after a clock advance of only 400
        // ms, and then the screen is finished and the main activity destroyed. Whatever the taps
        // posted therefore meets a closing screen, and the player must still be playing
        // afterwards.
        np.view(R.id.lay_play_pause).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        np.view(R.id.layRingtone).performClick();
        np.p.activity().finish();
        np.p.main.pause().stop().destroy();
        np.p.idle();
        assertTrue(np.p.player.isPlaying());
    }

    @Test
    public void theModeButtonCyclesRepeatOneRepeatAllShuffleAndOff() throws Exception {
        NowPlaying np = new NowPlaying();
        PlayerManager player = np.p.player;
        // Expected sequence per click: repeat one, repeat all, repeat all with shuffle, then none.
        // Each of the four states must show its own icon, which the set size of 4 checks.
        int[] modes = {MusicService.REPEAT_ONE, MusicService.REPEAT_ALL, MusicService.REPEAT_ALL, MusicService.REPEAT_NONE};
        boolean[] shuffled = {false, false, true, false};
        java.util.Set<Integer> icons = new java.util.HashSet<>();
        for (int i = 0; i < 4; i++) {
            np.click(R.id.lay_shuffle);
            assertEquals(modes[i], player.getRepeatMode());
            assertEquals(shuffled[i], player.isShuffle());
            icons.add(np.icon(R.id.image_shuffle));
        }
        assertEquals(4, icons.size());
    }
}
