/*
 * Robolectric checks of the folders tab, which is page 2 of the main screen: each folder row shows
 * its song count, hiding a folder drops its songs from the loaded songs and writes a closed backup
 * file, tapping a folder opens its song list, and a refresh picks up a folder added to the media
 * store. Every test starts through Screens.mainOnTab, so each one begins with the shipped songs in
 * the media store. Rows are found by their visible label through Screens.row. close() runs after
 * each test and stops what was started.
 */
package com.branorix.folder;

import static com.branorix.folder.Screens.idle;
import static com.branorix.folder.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;
import com.branorix.folder.folderSongActivity.FolderSongsActivity;
import com.branorix.helpers.Song;
import com.branorix.mainScreen.MainActivity;
import com.branorix.media.SongLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class FolderTabTest {

    /**
     * Runs after every test, so activities started here are paused and stopped and the player is
     * unbound before the next test builds its own screen.
     */
    @org.junit.After
    public void close() {
        Screens.close();
    }

    /**
     * getView() is non-null here only because mainOnTab has already run setup() and drained the
     * main looper.
     */
    private RecyclerView list(MainActivity activity) {
        return Screens.fragment(activity, FolderFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Reads a row's count label, such as "2 songs" or "1 song".
     */
    private static String count(android.view.View row) {
        return ((TextView) row.findViewById(R.id.text_count)).getText().toString();
    }

    @Test
    public void tabListsEachFolderWithItsSongCount() {
        // Three folders whose counts are 2, 2 and 1 give five songs in all. The hide test relies
        // on that total.
        RecyclerView list = list(Screens.mainOnTab(2));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2 songs", count(row(list, R.id.text_label, "Bright Days")));
        assertEquals("2 songs", count(row(list, R.id.text_label, "First Light")));
        assertEquals("1 song", count(row(list, R.id.text_label, "Late Hours")));
    }

    /** Whether this process holds the file open. */
    private static boolean isOpen(File file) throws Exception {
        // toRealPath resolves links so the result can be compared with the link targets under
        // /proc/self/fd. It throws if the file does not exist.
        Path path = file.toPath().toRealPath();
        // On Linux, /proc/self/fd holds one symbolic link per descriptor this process has open, so
        // a match means a handle on the file is still held.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    // A descriptor can close between listing and reading, and then the read fails.
                    // Such an entry simply counts as no match.
                    return false;
                }
            });
        }
    }

    @Test
    public void hidingAFolderTakesItsSongsOutAndShowingBringsThemBack() throws Exception {
        MainActivity activity = Screens.mainOnTab(2);
        // The hide icon only opens a confirmation dialog. The folder is hidden after txtContinue
        // is clicked and the posted work has been drained by idle().
        row(list(activity), R.id.text_label, "First Light").findViewById(R.id.ic_folder_hide).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtContinue).performClick();
        idle();

        // Of the five songs, First Light's two are gone, which leaves 3. The loop then checks that
        // none of the remaining paths is under that folder.
        assertEquals(3, SongLoader.getSortedSongs(activity, null).size());
        for (Song song : SongLoader.getSortedSongs(activity, null)) {
            assertFalse(song.getPath().contains("First Light"));
        }
        // A non-zero length shows that the hidden-folder list was written to
        // BranoRix/hiddenFolders.txt on external storage.
        File backup = new File(Environment.getExternalStorageDirectory(), "BranoRix/hiddenFolders.txt");
        assertTrue(backup.length() > 0);
        assertFalse("the backup is left open", isOpen(backup));
        // the hidden folder is listed apart, after the others, and a tap offers to show it
        RecyclerView list = list(activity);
        // With three rows, index 2 is the last one, so the hidden folder sits below both visible
        // folders.
        assertEquals("First Light", ((TextView) list.getChildAt(2).findViewById(R.id.text_label)).getText());
        row(list, R.id.text_label, "First Light").findViewById(R.id.main_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtContinue).performClick();
        idle();

        // After the show is confirmed, all five songs load again.
        assertEquals(5, SongLoader.getSortedSongs(activity, null).size());
    }

    @Test
    public void openingAFolderListsItsSongs() {
        MainActivity activity = Screens.mainOnTab(2);
        // The tap only records the intent. getNextStartedActivity takes that intent from the
        // shadow without launching anything.
        row(list(activity), R.id.text_label, "Bright Days").findViewById(R.id.main_lay).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolderSongsActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the recorded intent, so that intent alone tells it which
        // folder to list. Screens.open also registers it for close().
        FolderSongsActivity songs = Screens.open(FolderSongsActivity.class, started);
        idle();
        RecyclerView list = songs.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // row throws AssertionError when no row matches, so these bare calls act as assertions.
        row(list, R.id.song_title, "Sunny Side");
        row(list, R.id.song_title, "All Together");
        assertEquals("Bright Days", ((TextView) songs.findViewById(R.id.toolbar_title)).getText());
    }

    @Test
    public void pullingToRefreshShowsANewFolder() throws Exception {
        MainActivity activity = Screens.mainOnTab(2);
        // Encore is a new folder beside Late Hours. An existing wav is copied into it, so the
        // media store gets a real audio file.
        File song = new File(Screens.music(), "Jazz/Blue Quartet/Encore/Last Call.wav");
        song.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(Screens.music(), "Jazz/Blue Quartet/Late Hours/Slow Walk.wav").toPath(), song.toPath());
        // Adding the file to the media store does not change the tab by itself. onRefresh is
        // called directly, as a pull gesture would call it, and idle() lets the reload finish.
        host.media.MediaStoreProvider.addAudioFile(activity, Screens.music(), song);
        Screens.fragment(activity, FolderFragment.class).onRefresh();
        idle();

        assertEquals("1 song", count(row(list(activity), R.id.text_label, "Encore")));
    }
}
