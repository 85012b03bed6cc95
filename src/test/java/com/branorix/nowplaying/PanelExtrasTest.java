/*
 * Robolectric tests of the smaller now playing features: saving the queue as a playlist, the sleep
 * timer countdown in the toolbar subtitle, and the blurred background art. Each test builds a
 * NowPlaying helper over a playing Player. Most tests act on the screen first, then check either
 * the playlist store read back through PlaylistManager or the views. The sleep timer test sets the
 * timer from the main screen's drawer before it opens now playing.
 */
package com.branorix.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.branorix.R;
import com.branorix.media.PlaylistManager;
import com.branorix.playback.Player;
import com.branorix.playback.PlayerManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PanelExtrasTest {

    /**
     * Compares songs by id, so the equality check covers order and membership without relying on
     * Song equality.
     */
    private static java.util.List<Long> ids(java.util.List<com.branorix.helpers.Song> songs) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (com.branorix.helpers.Song s : songs) ids.add(s.getId());
        return ids;
    }

    @Test
    public void theQueueIsSavedAsAPlaylist() throws Exception {
        NowPlaying np = new NowPlaying();
        // The playlist is created in the store before the picker opens, so "Road Trip" is the only
        // entry and sits at position 0.
        long id = PlayerManager.getOrCreatePlaylist(np.p.app, "Road Trip", null);
        np.click(R.id.playlist_title);
        DialogFragment pick = (DialogFragment) np.p.activity().getSupportFragmentManager().findFragmentByTag("ADD_PLAYLIST");
        ListView lists = pick.getDialog().findViewById(R.id.list_playlists);
        // Clicks position 0 with no view; the list's item click listener receives only the
        // position.
        lists.performItemClick(null, 0, 0);
        np.p.idle();
        assertEquals(ids(np.p.player.getQueue()), ids(PlaylistManager.getPlaylistSongs(np.p.app, id)));
        // After saving, the screen's title label shows the chosen playlist's name.
        assertEquals("Road Trip", ((TextView) np.view(R.id.playlist_title)).getText().toString());
    }

    @Test
    public void aSetSleepTimerCountsDownOnTheScreen() throws Exception {
        Player player = new Player().playing();
        ((NavigationView) player.view(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sleep_timer, 0);
        player.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        NowPlaying np = new NowPlaying(player);
        Toolbar toolbar = np.view(R.id.now_playing_toolbar);
        String first = String.valueOf(toolbar.getSubtitle());
        // The subtitle must read like " ( 15:00 )": minutes, a colon, two digits of seconds,
        // inside spaced brackets.
        assertTrue(first, first.matches(" \\( \\d+:\\d\\d \\)"));
        // Extracts the minute count. For example, " ( 15:00 )" gives 15.
        int minutes = Integer.parseInt(first.replaceAll("\\D*(\\d+):.*", "$1"));
        // After 60 seconds of looper time the minute count must drop by one, so the example would
        // then start with " ( 14:".
        np.p.play(60_000);
        String later = String.valueOf(toolbar.getSubtitle());
        assertTrue(later, later.startsWith(" ( " + (minutes - 1) + ":"));
    }

    @Test
    public void theBackgroundIsTheBlurredArt() throws Exception {
        NowPlaying np = new NowPlaying();
        ImageView back = np.view(R.id.back_image);
        assertNotNull(back.getDrawable());
        // The background must hold a bitmap drawable, not just any drawable, since the blurred art
        // is a generated bitmap.
        assertTrue(back.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
