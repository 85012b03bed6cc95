/*
 * Robolectric tests of title cleaning and lyrics on now playing. The clean button toggles between
 * a cleaned and a raw title, prompting only the first time, and stores the mode in AppSettings.
 * The lyrics button either loads a page for the song in a WebView dialog or shows a toast
 * explaining why it cannot. The tests build NowPlaying helpers and check the shown title, the
 * stored flag, the loaded URL and the latest toast.
 */
package com.branorix.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.branorix.R;
import com.branorix.helpers.AppSettings;
import com.branorix.playback.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TitlesAndLyricsTest {

    private static String title(NowPlaying np) {
        return ((TextView) np.view(R.id.title)).getText().toString();
    }

    @Test
    public void cleanTitlesAsksOnceThenTogglesTheShownTitle() throws Exception {
        Player player = new Player();
        // A track number and a bracketed suffix are both expected to be stripped, leaving "Slow
        // Walk".
        player.songs.get(0).setTitle("01 - Slow Walk (Live)");
        NowPlaying np = new NowPlaying(player);
        np.click(R.id.lay_clean);
        // The first toggle asks first; txtContinue confirms, and the mode turns on.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.txtContinue).performClick();
        np.p.idle();
        assertEquals("Slow Walk", title(np));
        assertTrue(new AppSettings(np.p.app).isCleanModeOn());

        // The second toggle opens no prompt and shows the raw title again.
        np.click(R.id.lay_clean);
        assertEquals("01 - Slow Walk (Live)", title(np));
        assertEquals(false, new AppSettings(np.p.app).isCleanModeOn());
    }

    @Test
    public void lyricsOpenTheSongsPageOrSayWhyNot() throws Exception {
        NowPlaying np = new NowPlaying();
        np.p.play(1000);
        np.click(R.id.layLyrics);
        Dialog lyrics = ShadowDialog.getLatestDialog();
        assertTrue(lyrics.isShowing());
        String url = shadowOf((WebView) lyrics.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL must contain the title as Uri.encode encodes it.
        assertTrue(url, url.contains(android.net.Uri.encode(np.p.player.getCurrentSong().getTitle())));
        lyrics.dismiss();

        // A title of only a space is treated as no title, giving the lyrics error toast.
        np.p.player.getCurrentSong().setTitle(" ");
        np.p.play(1000);
        np.click(R.id.layLyrics);
        assertEquals(np.p.app.getString(R.string.str_error_lyrics), ShadowToast.getTextOfLatestToast());

        // With no active network the lyrics button gives the no-internet toast instead of opening
        // a dialog.
        shadowOf((ConnectivityManager) np.p.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        np.p.play(1000);
        np.click(R.id.layLyrics);
        assertEquals(np.p.app.getString(R.string.str_no_internet), ShadowToast.getTextOfLatestToast());
    }
}
