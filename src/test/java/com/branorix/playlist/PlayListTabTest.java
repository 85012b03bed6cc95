/*
 * Robolectric tests of the playlists tab on the main screen. Playlists are created through the
 * create dialog or directly in the store with road(). Each test then works rows through their
 * options sheet, a tap or a long press. Results are checked in the list's count text, the
 * PlaylistManager store, the PlayerManager queue or the application's send items. Screens supplies
 * the activities and fragment lookups, and close() after each test tears them down.
 */
package com.branorix.playlist;

import static com.branorix.folder.Screens.idle;
import static com.branorix.folder.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.SendRecieve.MediaItem;
import com.branorix.analytics.EventBusProvider;
import com.branorix.folder.Screens;
import com.branorix.folder.folderSongActivity.FolderSongsActivity;
import com.branorix.helpers.Song;
import com.branorix.mainScreen.MainActivity;
import com.branorix.media.PlaylistManager;
import com.branorix.media.SongLoader;
import com.branorix.playback.PlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayListTabTest {

    /**
     * Every title here must match a song in the store, or road()'s findFirst().get() throws
     * NoSuchElementException.
     */
    private static final List<String> ORDER = List.of("Slow Walk", "Night Road", "Sunny Side");

    @After
    public void close() {
        Screens.close();
    }

    private static RecyclerView list(MainActivity activity) {
        return Screens.fragment(activity, PlayListFragment.class).getView().findViewById(R.id.recycler_view);
    }

    private static List<String> titles(List<Song> songs) {
        return songs.stream().map(Song::getTitle).collect(Collectors.toList());
    }

    private static String count(RecyclerView list, String name) {
        // Finds the row whose playlist name text equals name and reads its song count label.
        return ((TextView) row(list, R.id.txt_playlist_name, name).findViewById(R.id.txt_playlist_count)).getText().toString();
    }

    /** A playlist "Road" made in the store with the songs of ORDER. */
    private static long road(MainActivity activity) {
        // Builds the playlist straight in the store, bypassing the create dialog, with songs in
        // ORDER order.
        long id = PlayerManager.getOrCreatePlaylist(activity, "Road", null);
        ArrayList<Song> songs = new ArrayList<>();
        for (String title : ORDER) {
            // The whole sorted song list is reloaded for each title.
            songs.add(SongLoader.getSortedSongs(activity, null).stream()
                    .filter(s -> s.getTitle().equals(title)).findFirst().get());
        }
        PlayerManager.addSongsToPlaylist(activity, songs, id, "Road");
        return id;
    }

    private static void options(RecyclerView list, String name, int action) {
        row(list, R.id.txt_playlist_name, name).findViewById(R.id.img_playlist_menu).performClick();
        // The latest dialog is taken to be the row's options sheet just opened by the menu tap.
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        idle();
    }

    @Test
    public void aNewPlaylistAppearsAndTakesSongsInThePickedOrder() {
        MainActivity activity = Screens.mainOnTab(1);
        Screens.fragment(activity, PlayListFragment.class).getView().findViewById(R.id.lay_create_playlist).performClick();
        idle();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edt_playlist_name)).setText("Road");
        create.findViewById(R.id.txt_create_playlist).performClick();
        idle();
        // A new empty playlist shows "No songs" as its count.
        assertEquals("No songs", count(list(activity), "Road"));

        options(list(activity), "Road", R.id.lay_popup_add_songs);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The add songs action starts FolderSongsActivity. The picker is opened from that intent,
        // so it knows the target playlist.
        FolderSongsActivity songs = Screens.open(FolderSongsActivity.class, picker);
        idle();
        for (String title : ORDER) {
            // Rows are tapped in ORDER, and the playlist must keep that pick order rather than
            // library order.
            row(songs.findViewById(R.id.recycler_view), R.id.song_title, title).performClick();
        }
        songs.findViewById(R.id.txt_add_to_playlist).performClick();

        // get(0) relies on "Road" being the only playlist.
        long id = PlaylistManager.getPlaylists(activity).get(0).id;
        assertEquals(ORDER, titles(PlaylistManager.getPlaylistSongs(activity, id)));
        // The list does not refresh on its own after songs are added; onRefresh is needed before
        // the count reads "3 songs".
        Screens.fragment(activity, PlayListFragment.class).onRefresh();
        idle();
        assertEquals("3 songs", count(list(activity), "Road"));
    }

    @Test
    public void playingAPlaylistPlaysItsSongsInOrder() {
        MainActivity activity = Screens.mainOnTab(1);
        road(activity);
        // After road() writes to the store, the list must be refreshed before "Road" has a row.
        Screens.fragment(activity, PlayListFragment.class).onRefresh();
        idle();
        // The player is bound before the row tap, so the tap finds the service and the queue can
        // be read.
        PlayerManager player = Screens.bindPlayer();
        row(list(activity), R.id.txt_playlist_name, "Road").performClick();
        idle();

        assertEquals(ORDER, titles(player.getQueue()));
        assertEquals("Slow Walk", player.getCurrentSong().getTitle());
    }

    @Test
    public void addingAPlaylistToTheQueueAppendsItsSongs() {
        MainActivity activity = Screens.mainOnTab(1);
        road(activity);
        Screens.fragment(activity, PlayListFragment.class).onRefresh();
        idle();
        PlayerManager player = Screens.bindPlayer();
        // Appending to an empty queue leaves exactly the playlist's songs, in order.
        options(list(activity), "Road", R.id.lay_popup_song_append);

        assertEquals(ORDER, titles(player.getQueue()));
    }

    @Test
    public void renamingAndDeletingChangeTheList() {
        MainActivity activity = Screens.mainOnTab(1);
        road(activity);
        Screens.fragment(activity, PlayListFragment.class).onRefresh();
        idle();

        options(list(activity), "Road", R.id.lay_popup_rename_file);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("Highway");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Renaming keeps the playlist's songs, so the renamed row still shows "3 songs".
        assertEquals("3 songs", count(list(activity), "Highway"));

        options(list(activity), "Highway", R.id.lay_popup_song_delete);
        // Delete must empty both the adapter and the store.
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(0, PlaylistManager.getPlaylists(activity).size());
    }

    @Test
    public void withAPhoneConnectedALongPressPicksThePlaylistToSend() {
        MainActivity activity = Screens.mainOnTab(1);
        road(activity);
        Screens.fragment(activity, PlayListFragment.class).onRefresh();
        idle();
        // Posting "Device Connected" on the event bus changes a long press from its usual action
        // into picking the playlist to send.
        EventBusProvider.getBus().post("Device Connected");
        row(list(activity), R.id.txt_playlist_name, "Road").performLongClick();
        idle();

        // The picked playlist becomes one send item of type "Playlist", with the playlist name as
        // path and one file per song.
        List<MediaItem> items = ((MyApplicationClass) activity.getApplication()).getSendReceiveItems();
        assertEquals(1, items.size());
        assertEquals("Playlist", items.get(0).type);
        assertEquals("Road", items.get(0).path);
        assertEquals(ORDER.size(), items.get(0).files.size());
    }

    @Test
    public void theAppBarMovingAfterTheTabIsGoneLeavesItAlone() {
        MainActivity activity = Screens.mainOnTab(1);
        // The fragment is removed before the app bar is collapsed and the window laid out. The
        // test has no asserts, so it passes as long as the app bar's movement with no tab attached
        // raises nothing.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(Screens.fragment(activity, PlayListFragment.class)).commitNow();
        ((AppBarLayout) activity.findViewById(R.id.appbar)).setExpanded(false, false);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }
}
