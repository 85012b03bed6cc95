/*
 * Robolectric tests of the now playing actions that act on one song. The row sheet offers play
 * next, add to playlist, share, info, set as ringtone and rename, and the screen's own button
 * opens the ringtone cutter. Each test builds a NowPlaying helper and opens a sheet with
 * sheetAction. It then inspects the started intents, the latest dialog, the default ringtone or
 * MediaStore, so each action is shown to reach the row's song and not the playing one.
 */
package com.branorix.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branorix.R;
import com.branorix.helpers.Song;
import com.branorix.ringtoneCutter.RingToneEditActivity;
import com.branorix.sleeptimer.PlaylistDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SheetActionsTest {

    @Test
    public void playNextAddToPlaylistShareAndInfoActOnTheRowsSong() throws Exception {
        NowPlaying np = new NowPlaying();
        Song third = np.p.songs.get(2);
        // The assertion expects play next from row 2 to make that song current right away.
        np.sheetAction(2, R.id.lay_popup_song_play_next);
        assertEquals(third, np.p.player.getCurrentSong());

        np.sheetAction(1, R.id.lay_add_to_playlist);
        // The playlist dialog is found by the str_add_playlist string used as its fragment tag.
        assertTrue(np.p.activity().getSupportFragmentManager().findFragmentByTag(np.p.app.getString(R.string.str_add_playlist)) instanceof PlaylistDialog);

        np.sheetAction(1, R.id.lay_popup_share_file);
        Intent chooser = shadowOf(np.p.activity()).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT. Its EXTRA_STREAM uri ends in the
        // song's MediaStore id, which parseId reads back.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(np.p.songs.get(1).getId(), ContentUris.parseId(shared));

        np.sheetAction(1, R.id.lay_popup_song_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(np.p.songs.get(1).getPath(), ((TextView) info.findViewById(R.id.txt_song_path)).getText().toString());
    }

    @Test
    public void ringtoneCutterRingtoneAndRenameGetTheRightSong() throws Exception {
        NowPlaying np = new NowPlaying();
        Song current = np.p.player.getCurrentSong();
        // The screen's ringtone button acts on the playing song, not a row, and passes that song's
        // path as FILE_PATH.
        np.click(R.id.layRingtone);
        Intent cutter = shadowOf(np.p.activity()).getNextStartedActivity();
        assertEquals(RingToneEditActivity.class.getName(), cutter.getComponent().getClassName());
        assertEquals(current.getPath(), cutter.getStringExtra("FILE_PATH"));

        // Allowing the WRITE_SETTINGS app op for this package lets the sheet set the system
        // ringtone without asking.
        shadowOf((android.app.AppOpsManager) np.p.app.getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), np.p.app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        np.sheetAction(1, R.id.lay_popup_song_set_as_ringtone);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(np.p.app, RingtoneManager.TYPE_RINGTONE);
        assertEquals(np.p.songs.get(1).getId(), ContentUris.parseId(ringtone));

        np.sheetAction(1, R.id.lay_popup_rename_file);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("Renamed Song");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        np.p.idle();
        // The rename is checked in MediaStore by the song's _ID, reading back its TITLE column.
        try (Cursor c = np.p.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.TITLE},
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(np.p.songs.get(1).getId())}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Renamed Song", c.getString(0));
        }
    }

    @Test
    public void aRenameConfirmedOnceTheQueueIsClearedStillRenamesTheSong() throws Exception {
        NowPlaying np = new NowPlaying();
        np.sheetAction(1, R.id.lay_popup_rename_file);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The queue is reset while the rename dialog is still open. The test then expects
        // confirming to rename the song and row 1 to show the new name.
        np.p.player.resetPlayer(np.p.app);
        np.p.idle();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("Renamed Song");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        np.p.idle();
        assertEquals("Renamed Song", ((TextView) np.row(1).findViewById(R.id.song_name)).getText().toString());
    }
}
