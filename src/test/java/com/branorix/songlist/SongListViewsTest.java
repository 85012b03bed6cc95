/*
 * Drives the songs tab of a freshly launched main screen and checks what its list shows. Each test
 * builds its own SongsTab, which resets the app's singletons and fills the media store, so no
 * state carries between tests. The tests act through clicks, the sort dialog, the drawer menu and
 * posts on EventBusProvider's bus, then call idle so posted work runs. They read the result back
 * through rows(), where "# X" marks a header row and any other string is a row's title.
 */
package com.branorix.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;
import android.provider.MediaStore;

import com.branorix.R;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.branorix.analytics.EventBusProvider;
import com.branorix.customview.FastScrollRecyclerView;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.folder.folderSongActivity.FolderSongsActivity;
import com.branorix.helpers.Song;
import com.branorix.media.SongLoader;
import com.branorix.model.TextHolder;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Each list view of the songs tab, run in the launched main screen on the songs of stubs/audio. */
@RunWith(RobolectricTestRunner.class)
public class SongListViewsTest {

    /**
     * A plain row that the all-songs list puts after its first header, so it counts in positions.
     * For example, "Night Road"'s header sits at position 5, not 4.
     */
    private static final String HINT = "Long tap to explore more…";

    @Test
    public void allSongsShowSortedByTitleUnderLetterHeaders() throws Exception {
        // true fills the store with the songs from the songs folder before the main screen is
        // built.
        SongsTab tab = new SongsTab(true);
        // Titles are grouped under their first letter in ascending order, and the hint row follows
        // the first header only.
        assertEquals(Arrays.asList("# A", HINT, "All Together", "# M", "Morning Drive", "# N", "Night Road",
                "# S", "Slow Walk", "Sunny Side"), tab.rows());
    }

    @Test
    public void theSortDialogAndTheDrawersGenresChangeTheRowsAtOnce() throws Exception {
        SongsTab tab = new SongsTab(true);
        tab.click(R.id.image_sort_order);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second choice of the dialog's list. The assert below shows the list then
        // holding album rows in descending letter order (L, F, B).
        dialog.getListView().performItemClick(null, 1, 1);
        // The negative button closes the dialog, and idle then lets the list rebuild before it is
        // read.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        tab.idle();
        assertEquals(Arrays.asList("# L", "Late Hours", "# F", "First Light", "# B", "Bright Days"), tab.rows());

        ((NavigationView) tab.activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_genres, 0);
        tab.idle();
        assertEquals(Arrays.asList("# R", "Rock", "# P", "Pop", "# J", "Jazz"), tab.rows());
    }

    @Test
    public void artistsAlbumsAndGenresShowOneRowEachUnderHeaders() throws Exception {
        SongsTab tab = new SongsTab(true);
        // Without a sort choice, each of these views lists one row per name, ascending, each under
        // its letter header.
        tab.click(R.id.lay_artist);
        assertEquals(Arrays.asList("# A", "Alpha Band", "# B", "Blue Quartet", "# C", "Cora Vale"), tab.rows());
        tab.click(R.id.lay_album);
        assertEquals(Arrays.asList("# B", "Bright Days", "# F", "First Light", "# L", "Late Hours"), tab.rows());
        tab.click(R.id.lay_genre);
        assertEquals(Arrays.asList("# J", "Jazz", "# P", "Pop", "# R", "Rock"), tab.rows());
    }

    @Test
    public void recentlyPlayedShowsThePlayedSongsAndItsEmptyStateWithoutThem() throws Exception {
        SongsTab tab = new SongsTab(true);
        tab.click(R.id.lay_recently_played);
        // Nothing has been played yet, because the constructor reset the recently played helper to
        // a fresh instance on this application.
        assertTrue(tab.shows(R.id.lay_recently_played_empty));

        // Titles sorted by the "title_key" column, so index 2 is the third title in that order.
        List<Song> songs = SongLoader.getSortedSongs(tab.app, "title_key");
        RecentlyPlayedDBHelper.getInstance(tab.app).addRecentSong(songs.get(2));
        // Leaving the recently played view and coming back makes it read the helper again, which
        // picks up the song just added.
        tab.click(R.id.lay_recently_added);
        tab.click(R.id.lay_recently_played);
        assertTrue(tab.rows().contains(songs.get(2).getTitle()));
        assertEquals(false, tab.shows(R.id.lay_recently_played_empty));
    }

    @Test
    public void recentlyAddedShowsTheSongsAddedLately() throws Exception {
        SongsTab tab = new SongsTab(true);
        tab.click(R.id.lay_recently_added);
        List<String> rows = tab.rows();
        // Only membership is checked, since the order of this view is not asserted.
        for (String title : new String[]{"All Together", "Morning Drive", "Night Road", "Slow Walk", "Sunny Side"}) {
            assertTrue(rows.toString(), rows.contains(title));
        }
    }

    @Test
    public void aSearchNarrowsTheListShown() throws Exception {
        SongsTab tab = new SongsTab(true);
        TextHolder query = new TextHolder();
        query.setText("night");
        // The search reaches the list as a TextHolder posted on the app's event bus, not through a
        // view. idle lets the filtered list reach the adapter.
        EventBusProvider.getBus().post(query);
        tab.idle();
        assertTrue(tab.rows().toString(), tab.rows().contains("Night Road"));
        assertEquals(false, tab.rows().contains("Slow Walk"));
    }

    @Test
    public void anEmptyMediaStoreShowsTheEmptyState() throws Exception {
        // false loads the store from the cache folder instead of the songs folder, and the test
        // expects that folder to hold no songs.
        SongsTab tab = new SongsTab(false);
        assertTrue(tab.shows(R.id.empty_view));
        assertEquals(0, tab.list().getAdapter().getItemCount());
    }

    @Test
    public void openingAnArtistStartsItsSongList() throws Exception {
        SongsTab tab = new SongsTab(true);
        // newer media stores give ids past the 32-bit range
        ContentValues bigId = new ContentValues();
        bigId.put(MediaStore.Audio.Media.ARTIST_ID, 5_000_000_000L);
        // Sets the artist id on every store row whose artist is "Blue Quartet".
        tab.app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, bigId, "artist = ?", new String[]{"Blue Quartet"});
        tab.click(R.id.lay_artist);
        // Row 3 is "Blue Quartet": position 0 is "# A", 1 is "Alpha Band", 2 is "# B".
        tab.row(3).performClick();
        tab.idle();
        Intent started = shadowOf(tab.app).getNextStartedActivity();
        assertEquals(FolderSongsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Blue Quartet", started.getStringExtra("title"));
        // 5,000,000,000 is above the int maximum of 2,147,483,647, so this passes only if the id
        // travels as a long from the store to the started activity's extra.
        assertEquals(5_000_000_000L, started.getLongExtra("Artist_ID", -1));
    }

    @Test
    public void aGenreRowSentThroughAParcelComesBackWhole() throws Exception {
        SongsTab tab = new SongsTab(true);
        tab.click(R.id.lay_genre);
        // Position 1 is the "Jazz" row, since position 0 is its "# J" header.
        Song genre = tab.song(1);
        Parcel parcel = Parcel.obtain();
        genre.writeToParcel(parcel, 0);
        // Rewinds the parcel so the read starts where the write began; without it, reading would
        // start past the written data.
        parcel.setDataPosition(0);
        Song sent = Song.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Checks Song's equals on both copies, and then the genre field on its own.
        assertEquals(genre, sent);
        assertEquals("Jazz", sent.getGenre());
    }

    @Test
    public void theIndexBarJumpsToALetterAndStaysOnWhenARecentListRefreshes() throws Exception {
        SongsTab tab = new SongsTab(true);
        FastScrollRecyclerView list = (FastScrollRecyclerView) tab.list();
        List<Object> sections = Arrays.asList(list.getIndexSections());
        assertTrue(sections.toString(), sections.containsAll(Arrays.asList("A", "M", "N", "S")));
        // Gives the rows a real height so that a scroll has somewhere to go.
        tab.layout(100);
        list.scrollToSection(sections.indexOf("N"));
        // A second layout applies the scroll that scrollToSection requested.
        tab.layout(100);
        // 5 is the "# N" header, after "# A", the hint, "All Together", "# M" and "Morning Drive".
        assertEquals(5, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        tab.click(R.id.lay_recently_added);
        assertTrue(list.isIndexBarVisible());
        // A plain String on the bus reloads the list sorted by that key. The index bar must
        // survive that refresh in the recently added view.
        EventBusProvider.getBus().post("title_key");
        tab.idle();
        assertTrue(list.isIndexBarVisible());
    }
}
