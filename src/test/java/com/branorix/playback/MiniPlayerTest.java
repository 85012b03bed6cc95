/*
 * Robolectric tests of the main screen's mini player and its bond to the music service. The checks
 * cover the shown title and play/pause icon, opening now playing, showing the bar on a first tap,
 * binding across screens and recreation, clean titles, and the equalizer's audio session. Each
 * test drives a Player helper, usually already playing, and checks the views, PlayerManager state
 * and bound service connections.
 */
package com.branorix.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorix.R;
import com.branorix.helpers.AppSettings;
import com.branorix.lockscreen.LockScreenActivity;
import com.branorix.mainScreen.MainActivity;
import com.branorix.nowplaying.SongPlayingFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {

    /**
     * Returns the resource id behind the bar's play/pause drawable.
     */
    private static int icon(Player p) {
        return shadowOf(((ImageView) p.view(R.id.img_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSongAndOpensNowPlaying() throws Exception {
        Player p = new Player().playing();
        TextView title = p.view(R.id.title);
        assertEquals(p.songs.get(0).getTitle(), title.getText().toString());
        p.play(1000);
        // Tapping the top container must add SongPlayingFragment and expand the sliding panel.
        p.click(R.id.topContainer);
        assertTrue(p.activity().getFragmentManager().findFragmentById(R.id.now_playing) instanceof SongPlayingFragment);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, ((SlidingUpPanelLayout) p.view(R.id.sliding_layout)).getPanelState());
    }

    @Test
    public void aFirstSongTappedWithNothingPlayedShowsTheBar() throws Exception {
        Player p = new Player();
        // The main screen is launched without playing(), so nothing is queued and the bar starts
        // GONE.
        p.main = Robolectric.buildActivity(MainActivity.class).setup();
        p.idle();
        assertEquals(View.GONE, p.view(R.id.lay_quick_controls).getVisibility());
        RecyclerView songs = p.view(R.id.recycler_view);
        // Measuring with specs of 0 is UNSPECIFIED. The 480 by 4000 layout then binds enough rows
        // for position 2 to have a holder.
        songs.measure(0, 0);
        songs.layout(0, 0, 480, 4000);
        songs.findViewHolderForAdapterPosition(2).itemView.performClick();
        p.idle();
        assertTrue(p.player.isPlaying());
        assertEquals(View.VISIBLE, p.view(R.id.lay_quick_controls).getVisibility());
    }

    @Test
    public void showsEachChangeOfSongAndOfPlayPause() throws Exception {
        Player p = new Player().playing();
        assertEquals(R.drawable.pause_white, icon(p));
        // Skipping through the engine rather than the UI must still update the bar once the looper
        // idles.
        p.player.playNext();
        p.idle();
        assertEquals(p.songs.get(1).getTitle(), ((TextView) p.view(R.id.title)).getText().toString());
        p.play(1000);
        p.click(R.id.img_play_pause);
        assertEquals(false, p.player.isPlaying());
        assertEquals(R.drawable.play_white, icon(p));
        p.player.togglePlayPause();
        p.idle();
        assertEquals(R.drawable.pause_white, icon(p));
    }

    @Test
    public void aScreenThatUnbindsLeavesTheBinderToAScreenStillBound() throws Exception {
        Player p = new Player().playing();
        // The lock screen binds as well. After the main screen is finished and destroyed, the
        // service must stay reachable through PlayerManager.service and still respond.
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        p.idle();
        p.activity().finish();
        p.main.pause().stop().destroy();
        p.idle();
        assertNotNull(PlayerManager.service);
        p.player.togglePlayPause();
        assertEquals(false, p.player.isPlaying());
        lock.get().finish();
    }

    @Test
    public void cleanTitlesShowOnTheBarAndLeaveTheSongsOwnTitle() throws Exception {
        Player p = new Player();
        p.songs.get(0).setTitle("01 - Slow Walk (Live)");
        // Clean mode is stored before playing() launches the screen. The bar shows the cleaned
        // title, while the song object keeps its raw title.
        new AppSettings(p.app).setCleanModeOn(true);
        p.playing();
        assertEquals("Slow Walk", ((TextView) p.view(R.id.title)).getText().toString());
        assertEquals("01 - Slow Walk (Live)", p.player.getCurrentSong().getTitle());
    }

    @Test
    public void aRecreatedMainScreenLetsGoOfTheOldOnesBinding() throws Exception {
        Player p = new Player().playing();
        // The bound connections are counted before the recreate. An equal count afterwards means
        // the old instance's binding was released.
        int bound = shadowOf(p.app).getBoundServiceConnections().size();
        p.main.recreate();
        p.idle();
        assertEquals(bound, shadowOf(p.app).getBoundServiceConnections().size());
        assertTrue(p.player.isPlaying());
    }

    @Test
    public void theEqualizerGetsThePlayersAudioSession() throws Exception {
        Player p = new Player().playing();
        p.play(1100);
        shadowOf(p.activity()).clickMenuItem(R.id.action_equalizer);
        // The equalizer intent must carry the player's real audio session; the -1 default and 0
        // both fail.
        int session = shadowOf(p.activity()).getNextStartedActivityForResult().intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1);
        assertNotEquals(0, session);
        assertEquals(p.player.getAudioSessionId(), session);
    }
}
