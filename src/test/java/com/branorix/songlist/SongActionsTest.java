/*
 * Runs the actions on a song, an artist and a set of picked songs from the songs tab of the
 * launched main screen, through SongsTab. menu opens a row's popup and taps one option, and
 * storeCount counts media store rows matching a selection. The tests then check the results in the
 * player's queue, in playlists, in files on disk, in store rows, in the default ringtone, in
 * intents the app starts and in the app's send-receive picks. Each test builds its own SongsTab.
 */
package com.branorix.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.SendRecieve.MediaItem;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.helpers.Song;
import com.branorix.media.PlaylistManager;
import com.branorix.media.SongLoader;
import com.branorix.playback.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The song actions, run from the songs tab of the launched main screen. */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {

    /**
     * The row position the tests use for the song whose title is Night Road, as the delete tests
     * check by that title.
     */
    private static final int NIGHT_ROAD = 6;

    /** Opens the ⋮ menu of the row at position and taps the option with this id. */
    private Song menu(SongsTab tab, int position, int option) {
        Song song = tab.song(position);
        tab.row(position).findViewById(R.id.popup_menu).performClick();
        tab.idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        tab.idle();
        return song;
    }

    /**
     * Counts rows in the external audio table that match the selection with one argument. This is
     * 0 or 1 when the selection is by id.
     */
    private int storeCount(SongsTab tab, String where, String arg) {
        try (Cursor cursor = tab.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, where, new String[]{arg}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void tappingASongQueuesTheListShownAndPlaysIt() throws Exception {
        SongsTab tab = new SongsTab(true);
        Song song = tab.song(NIGHT_ROAD);
        tab.row(NIGHT_ROAD).performClick();
        tab.idle();
        // A queue of 5 matches the songs the tab lists, as the play-all test shows.
        assertEquals(5, PlayerManager.getInstance().getQueue().size());
        assertEquals(song.getTitle(), PlayerManager.getInstance().getCurrentSong().getTitle());
    }

    @Test
    public void playAllQueuesEverySongAndStartsPlaying() throws Exception {
        SongsTab tab = new SongsTab(true);
        tab.click(R.id.txt_play);
        assertEquals(5, PlayerManager.getInstance().getQueue().size());
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void addToQueuePutsTheSongInThePlayersQueue() throws Exception {
        SongsTab tab = new SongsTab(true);
        Song song = menu(tab, NIGHT_ROAD, R.id.lay_popup_song_append);
        assertTrue(PlayerManager.getInstance().getQueue().contains(song));
    }

    @Test
    public void aRowsMenuTappedBeforeTheListIsLaidOutAgainDoesNothing() throws Exception {
        SongsTab tab = new SongsTab(true);
        View menu = tab.row(NIGHT_ROAD).findViewById(R.id.popup_menu);
        // Refreshing the adapter after taking the menu view leaves that view stale. Tapping it
        // must open no dialog.
        tab.list().getAdapter().notifyDataSetChanged();
        menu.performClick();
        tab.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void addToPlaylistAddsTheSongToThePlaylistPicked() throws Exception {
        SongsTab tab = new SongsTab(true);
        // The only playlist, so item 0 in the picker and getPlaylists().get(0) both refer to
        // Evening.
        PlayerManager.getOrCreatePlaylist(tab.app, "Evening", null);
        Song song = menu(tab, NIGHT_ROAD, R.id.lay_add_to_playlist);
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.list_playlists);
        shadowOf(playlists).performItemClick(0);
        tab.idle();
        long id = PlaylistManager.getPlaylists(tab.app).get(0).id;
        assertEquals(song.getTitle(), PlaylistManager.getPlaylistSongs(tab.app, id).get(0).getTitle());
    }

    @Test
    public void deleteAfterConfirmingRemovesFileAndRowAndRefreshesTheList() throws Exception {
        SongsTab tab = new SongsTab(true);
        Song song = menu(tab, NIGHT_ROAD, R.id.lay_popup_song_delete);
        // txtContinue confirms the delete. After it, the file, its store row by id and its row in
        // the list must all be gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtContinue).performClick();
        tab.idle();
        assertFalse(new File(song.getPath()).exists());
        assertEquals(0, storeCount(tab, MediaStore.Audio.Media._ID + "=?", String.valueOf(song.getId())));
        assertFalse(tab.rows().contains("Night Road"));
    }

    @Test
    public void aCancelledDeleteChangesNothing() throws Exception {
        SongsTab tab = new SongsTab(true);
        Song song = menu(tab, NIGHT_ROAD, R.id.lay_popup_song_delete);
        // txtCancel is the cancel path. The file, its store row and its row in the list must all
        // remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        tab.idle();
        assertTrue(new File(song.getPath()).exists());
        assertEquals(1, storeCount(tab, MediaStore.Audio.Media._ID + "=?", String.valueOf(song.getId())));
        assertTrue(tab.rows().contains("Night Road"));
    }

    @Test
    public void renameWritesTheNewTitleToTheMediaStore() throws Exception {
        SongsTab tab = new SongsTab(true);
        menu(tab, NIGHT_ROAD, R.id.lay_popup_rename_file);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Night Drive");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tab.idle();
        // The new title must match exactly one store row.
        assertEquals(1, storeCount(tab, MediaStore.Audio.Media.TITLE + "=?", "Night Drive"));
    }

    private void writeSettings(SongsTab tab, int mode) {
        // Sets the app-op for writing system settings for this app's uid, which decides whether
        // the app may change the ringtone.
        shadowOf((AppOpsManager) tab.app.getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), tab.app.getPackageName(), mode);
    }

    @Test
    public void setAsRingtoneAsksForWriteSettingsThenSetsTheSong() throws Exception {
        SongsTab tab = new SongsTab(true);
        // With the op refused, the action must first start the system screen for managing write
        // settings and wait for its result.
        writeSettings(tab, AppOpsManager.MODE_ERRORED);
        Song song = menu(tab, NIGHT_ROAD, R.id.lay_popup_song_set_as_ringtone);
        Intent asked = shadowOf(tab.activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());

        writeSettings(tab, AppOpsManager.MODE_ALLOWED);
        // The result comes back after the op is allowed, so the song chosen before is set then.
        // The default ringtone uri ends in that song's id.
        shadowOf(tab.activity).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        tab.idle();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(tab.app, RingtoneManager.TYPE_RINGTONE);
        assertEquals(String.valueOf(song.getId()), ringtone.getLastPathSegment());
    }

    @Test
    public void shareSendsTheSongFileAsAudio() throws Exception {
        SongsTab tab = new SongsTab(true);
        Song song = menu(tab, NIGHT_ROAD, R.id.lay_popup_share_file);
        Intent chooser = shadowOf(tab.app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(new File(song.getPath())), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void infoShowsTheSongsDetails() throws Exception {
        SongsTab tab = new SongsTab(true);
        Song song = menu(tab, NIGHT_ROAD, R.id.lay_popup_song_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(song.getTitle(), ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        // Alpha Band is the artist the host songs give Night Road.
        assertEquals("Alpha Band", ((TextView) dialog.findViewById(R.id.txtArtistName)).getText().toString());
    }

    @Test
    public void pickedSongsGoToTheQueueFromTheMultiSelectBar() throws Exception {
        SongsTab tab = new SongsTab(true);
        Song first = tab.song(2);
        // A long click on two rows picks them both, and the bar's queue button must append both
        // songs.
        tab.row(2).performLongClick();
        tab.row(NIGHT_ROAD).performLongClick();
        tab.idle();
        tab.click(R.id.add_to_queue_button);
        assertTrue(PlayerManager.getInstance().getQueue().contains(first));
        assertTrue(PlayerManager.getInstance().getQueue().contains(tab.song(NIGHT_ROAD)));
    }

    @Test
    public void tappingARecentSongSavedWithoutItsPathPicksItsFile() throws Exception {
        SongsTab tab = new SongsTab(true);
        List<Song> songs = SongLoader.getSortedSongs(tab.app, "title_key");
        Song noPath = songs.get(1);
        // The file is taken before the path is cleared, so the expected file stays known.
        File file = new File(noPath.getPath());
        // Clearing the path on this Song before it is stored makes the recent entry lack a path.
        noPath.setPath(null);
        RecentlyPlayedDBHelper.getInstance(tab.app).addRecentSong(songs.get(0));
        RecentlyPlayedDBHelper.getInstance(tab.app).addRecentSong(noPath);
        tab.click(R.id.lay_recently_played);
        // A long click on the first recent row starts picking, so the following plain tap adds the
        // pathless song to the picks. Its pick must still hold the original file.
        tab.row(tab.rows().indexOf(songs.get(0).getTitle())).performLongClick();
        tab.row(tab.rows().indexOf(noPath.getTitle())).performClick();
        tab.idle();
        List<MediaItem> picks = ((MyApplicationClass) tab.app).getSendReceiveItems();
        assertTrue(picks.stream().anyMatch(item -> item.files.contains(file)));
    }

    @Test
    public void anArtistsSongsGoToThePlaylistPickedFromItsMenu() throws Exception {
        SongsTab tab = new SongsTab(true);
        PlayerManager.getOrCreatePlaylist(tab.app, "Evening", null);
        tab.click(R.id.lay_artist);
        // Row 1 of the artist tab is an artist whose menu adds both of its songs, with Alpha Band
        // as the first song's artist, to the Evening playlist.
        menu(tab, 1, R.id.lay_add_to_playlist);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_playlists)).performItemClick(0);
        tab.idle();
        long id = PlaylistManager.getPlaylists(tab.app).get(0).id;
        assertEquals(2, PlaylistManager.getPlaylistSongs(tab.app, id).size());
        assertEquals("Alpha Band", PlaylistManager.getPlaylistSongs(tab.app, id).get(0).getArtistName());
    }

    @Test
    public void pickedSongsAreDeletedFromTheMultiSelectBarAfterConfirming() throws Exception {
        SongsTab tab = new SongsTab(true);
        Song first = tab.song(2), second = tab.song(NIGHT_ROAD);
        tab.row(2).performLongClick();
        tab.row(NIGHT_ROAD).performLongClick();
        tab.idle();
        // The bar's delete asks first. After txtContinue both picked files and rows must be gone,
        // while an unpicked song, Morning Drive, stays.
        tab.click(R.id.delete_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtContinue).performClick();
        tab.idle();
        assertFalse(new File(first.getPath()).exists());
        assertFalse(new File(second.getPath()).exists());
        assertFalse(tab.rows().contains(first.getTitle()));
        assertFalse(tab.rows().contains(second.getTitle()));
        assertTrue(tab.rows().contains("Morning Drive"));
    }
}
