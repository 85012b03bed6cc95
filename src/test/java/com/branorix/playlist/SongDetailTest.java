/*
 * Drives the path from a playlist to the song detail screen. The test creates a playlist named
 * Road, adds the first two sorted songs, and opens it through AppUtils.openPlaylist. It then takes
 * the activity intent that call started and opens SongDetailActivity with it. The test expects two
 * songs in the intent's SongList extra, a drawable on the song image and an action bar.
 */
package com.branorix.playlist;

import com.branorix.songdetailActivity.SongDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.branorix.R;
import com.branorix.folder.Screens;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.mainScreen.MainActivity;
import com.branorix.media.SongLoader;
import com.branorix.playback.PlayerManager;
import com.branorix.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SongDetailTest {

    /**
     * Screens.close runs after every test, whether it passed or failed.
     */
    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void theNowPlayingPlaylistOpensTheDetailOfItsSongs() {
        MainActivity main = Screens.mainOnTab(1);
        // getOrCreatePlaylist returns the playlist id, which is used both to add songs and to open
        // the playlist.
        long id = PlayerManager.getOrCreatePlaylist(main, "Road", null);
        ArrayList<Song> songs = new ArrayList<>(SongLoader.getSortedSongs(main, null).subList(0, 2));
        PlayerManager.addSongsToPlaylist(main, songs, id, "Road");
        AppUtils.openPlaylist(main, AppSettings.getInstance(main), id, "Road");
        // The intent openPlaylist started is the one the test expects to be sent to the detail
        // screen.
        Intent started = shadowOf(main).getNextStartedActivity();

        SongDetailActivity detail = Screens.open(SongDetailActivity.class, started);
        assertEquals(2, started.getParcelableArrayListExtra("SongList").size());
        assertNotNull(((ImageView) detail.findViewById(R.id.song_image)).getDrawable());
        assertNotNull(detail.getSupportActionBar());
    }
}
