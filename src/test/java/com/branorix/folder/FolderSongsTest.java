/*
 * Tests FolderSongsActivity through its song list: tapping a song, long-click selection with the
 * action sheet, each song's popup sheet, menu items, and opening the screen by album, artist or
 * genre id. Each test opens a folder through Screens.openFolder, acts on rows found with row(list,
 * view id, text), and then checks the player, the media store, the recently played database, the
 * ringtone setting or the latest toast. Screens.close runs after every test.
 */
package com.branorix.folder;

import static com.branorix.folder.Screens.idle;
import static com.branorix.folder.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.folder.folderSongActivity.FolderSongsActivity;
import com.branorix.helpers.Song;
import com.branorix.media.PlaylistManager;
import com.branorix.media.SongLoader;
import com.branorix.playback.PlayerManager;
import com.branorix.testing.Host;
import com.branorix.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderSongsTest {

    @After
    public void close() {
        Screens.close();
    }

    private static RecyclerView list(FolderSongsActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Keeps list order, so results can be compared with expected title lists.
     */
    private static List<String> titles(List<Song> songs) {
        return songs.stream().map(Song::getTitle).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void tappingASongPlaysTheFolderFromIt() {
        FolderSongsActivity activity = Screens.openFolder("Bright Days");
        PlayerManager player = Screens.bindPlayer();
        row(list(activity), R.id.song_title, "Sunny Side").performClick();

        // Tapping a row plays it and queues the folder's two songs.
        assertEquals("Sunny Side", player.getCurrentSong().getTitle());
        assertEquals(2, player.getQueue().size());
    }

    @Test
    public void pickedSongsGoToTheQueueOrAreDeleted() throws Exception {
        FolderSongsActivity activity = Screens.openFolder("First Light");
        PlayerManager player = Screens.bindPlayer();
        // A long-click selects the row and shows the action sheet. Add to queue then puts only the
        // selected song in the queue.
        row(list(activity), R.id.song_title, "Night Road").performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_action_sheet).getVisibility());
        activity.findViewById(R.id.add_to_queue_button).performClick();
        assertEquals(List.of("Night Road"), titles(player.getQueue()));

        // both were played; the one playing now is picked with the other but is not deleted
        row(list(activity), R.id.song_title, "Morning Drive").performClick();
        idle();
        row(list(activity), R.id.song_title, "Night Road").performClick();
        idle();
        row(list(activity), R.id.song_title, "Morning Drive").performLongClick();
        // Night Road was played last, so it is the current song. Both rows are selected, delete is
        // pressed, and the confirm dialog is accepted.
        row(list(activity), R.id.song_title, "Night Road").performLongClick();
        activity.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtContinue).performClick();
        idle();

        // Only the playing song stays, both in the list and in recently played, while Morning
        // Drive leaves the media store.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        row(list(activity), R.id.song_title, "Night Road");
        assertFalse(titles(SongLoader.getSortedSongs(activity, null)).contains("Morning Drive"));
        assertEquals(List.of("Night Road"),
                titles(RecentlyPlayedDBHelper.getInstance(activity).getRecentlyPlayedSongs(Song.class)));
        assertEquals("Songs deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongDeletedFromItsSheetLeavesTheList() {
        FolderSongsActivity activity = Screens.openFolder("Bright Days");
        row(list(activity), R.id.song_title, "Sunny Side").findViewById(R.id.popup_menu).performClick();
        // Delete opens a confirm dialog, which is the latest dialog once the looper has idled.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_popup_song_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtContinue).performClick();
        idle();

        assertEquals(1, list(activity).getAdapter().getItemCount());
        row(list(activity), R.id.song_title, "All Together");
        assertFalse(titles(SongLoader.getSortedSongs(activity, null)).contains("Sunny Side"));
    }

    /**
     * Opens the given row's popup sheet, clicks the given action in it, and then drains the
     * looper.
     */
    private static void songSheet(FolderSongsActivity activity, String title, int action) {
        row(list(activity), R.id.song_title, title).findViewById(R.id.popup_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        idle();
    }

    @Test
    public void renamingASongRetitlesItsRow() {
        FolderSongsActivity activity = Screens.openFolder("Late Hours");
        songSheet(activity, "Slow Walk", R.id.lay_popup_rename_file);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("Slow Run");
        // The positive button applies the new title typed into the dialog's edit field.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        row(list(activity), R.id.song_title, "Slow Run");
        assertTrue(titles(SongLoader.getSortedSongs(activity, null)).contains("Slow Run"));
    }

    @Test
    public void aSongBecomesTheRingtone() {
        FolderSongsActivity activity = Screens.openFolder("Late Hours");
        songSheet(activity, "Slow Walk", R.id.lay_popup_song_set_as_ringtone);

        Song song = SongLoader.getSortedSongs(activity, null).stream()
                .filter(s -> s.getTitle().equals("Slow Walk")).findFirst().get();
        // The default ringtone must be the same URI string that AppUtils builds from the song's
        // id.
        assertEquals(AppUtils.getSongUriString(activity, song.getId()),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString());
    }

    @Test
    public void shuffleFromTheMenuQueuesTheWholeFolderAndPlays() {
        FolderSongsActivity activity = Screens.openFolder("Bright Days");
        PlayerManager player = Screens.bindPlayer();
        // menu clicks within a second of the last one (or of the clock's start) are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(activity).clickMenuItem(R.id.action_shuffle);

        // Sorted, so the check ignores queue order.
        assertEquals(List.of("All Together", "Sunny Side"), titles(player.getQueue()).stream().sorted()
                .collect(java.util.stream.Collectors.toList()));
        assertTrue(player.isPlaying());
    }

    @Test
    public void cleaningRenamesTheFileOfEverySongInTheFolder() throws Exception {
        File folder = new File(Screens.music(), "Pop/Cora Vale/Odd Takes");
        folder.mkdirs();
        // Two copies of an existing song with underscores in their names. Cleaning must rename
        // them with spaces.
        for (String name : new String[]{"Last_Call.wav", "Night_Cap.wav"}) {
            Files.copy(new File(Host.songsFolder(), "Pop/Cora Vale/Bright Days/Sunny Side.wav").toPath(), new File(folder, name).toPath());
        }
        FolderSongsActivity activity = Screens.openFolder("Odd Takes");
        // The same two-second wait as in the shuffle test, before a menu click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(activity).clickMenuItem(R.id.action_clean);
        // the main thread takes each song while the list is still being walked
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.txtContinue).performClick();
        } finally {
            // Reset in finally, so the trampoline scheduler can't leak into later tests.
            RxAndroidPlugins.reset();
        }

        assertTrue(new File(folder, "Last Call.wav").exists());
        assertTrue(new File(folder, "Night Cap.wav").exists());
    }

    @Test
    public void pickedSongsGoToAChosenPlaylist() {
        FolderSongsActivity activity = Screens.openFolder("Bright Days");
        // The playlist is created before the picker opens, and the test clicks position 0 to reach
        // it.
        long id = PlayerManager.getOrCreatePlaylist(activity, "Sun", null);
        row(list(activity), R.id.song_title, "Sunny Side").performLongClick();
        activity.findViewById(R.id.add_all_button).performClick();
        idle();
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.list_playlists);
        shadowOf(playlists).performItemClick(0);
        idle();

        assertEquals(List.of("Sunny Side"), titles(PlaylistManager.getPlaylistSongs(activity, id)));
        // After adding, the selection ends and the action sheet is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rel_action_sheet).getVisibility());
    }

    @Test
    public void opensForAnAlbumAnArtistOrAGenre() {
        Screens.mainOnTab(0);
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Song song = SongLoader.getSortedSongs(context, null).stream()
                .filter(s -> s.getTitle().equals("Night Road")).findFirst().get();
        // The album id and the artist id of Night Road are passed as long extras, and each must
        // list the two songs the test expects.
        String[][] cases = {{"Album_ID", String.valueOf(song.getAlbumId())}, {"Artist_ID", String.valueOf(song.getArtistId())}};
        for (String[] c : cases) {
            FolderSongsActivity activity = Screens.open(FolderSongsActivity.class, new android.content.Intent(context,
                    FolderSongsActivity.class).putExtra("title", "First Light").putExtra(c[0], Long.parseLong(c[1])));
            idle();
            assertEquals(c[0], 2, list(activity).getAdapter().getItemCount());
        }
        // The Rock genre is matched by title or by genre name. get throws if neither matches.
        long rock = SongLoader.getGenres(context).stream()
                .filter(s -> "Rock".equals(s.getTitle()) || "Rock".equals(s.getGenre())).findFirst().get().getGenreId();
        FolderSongsActivity genre = Screens.open(FolderSongsActivity.class, new android.content.Intent(context,
                FolderSongsActivity.class).putExtra("title", "Rock").putExtra("Genre_ID", rock));
        idle();
        assertEquals(2, list(genre).getAdapter().getItemCount());
    }
}
