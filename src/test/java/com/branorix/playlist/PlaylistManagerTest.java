/*
 * Checks what PlaylistManager reads back from the media store for a playlist the test builds
 * through the content resolver. The test reads the stored songs, creates a playlist named Road,
 * and adds every song as a member with its own play order. It then expects getPlaylists to report
 * that playlist with the right song count, and getPlaylistSongs to return the songs in play order
 * with the store's duration and size. It ends by checking how Song behaves in a set.
 */
package com.branorix.playlist;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.branorix.helpers.Song;
import com.branorix.media.PlaylistManager;
import com.branorix.model.MediaInfo;
import com.branorix.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** The rules the playlist jobs rest on: members in play order, with the media store's values. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void membersKeepPlayOrderDurationAndSize() {
        Host.addSongs(context);
        // Each entry holds id, duration and size, read by position 0, 1 and 2 to match the
        // projection order below.
        List<long[]> audio = new ArrayList<>();   // id, duration, size
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "duration", "_size"}, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                audio.add(new long[]{c.getLong(0), c.getLong(1), c.getLong(2)});
            }
        }
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Road");
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        // The new playlist's id is the last path segment of the uri that insert returns, and the
        // members uri is built from it.
        long playlistId = Long.parseLong(uri.getLastPathSegment());
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // The list index becomes PLAY_ORDER, so the expected order is exactly the order of the
        // audio list.
        for (int i = 0; i < audio.size(); i++) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audio.get(i)[0]);
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
            context.getContentResolver().insert(members, member);
        }

        List<MediaInfo> playlists = PlaylistManager.getPlaylists(context);
        assertEquals(1, playlists.size());
        assertEquals("Road", playlists.get(0).title);
        // songCount must equal the number of member rows inserted, one for each stored song.
        assertEquals(audio.size(), playlists.get(0).songCount);

        List<Song> songs = PlaylistManager.getPlaylistSongs(context, playlistId);
        assertEquals(audio.size(), songs.size());
        // Index i of the result must be the song given play order i, with duration and size equal
        // to the store's columns.
        for (int i = 0; i < audio.size(); i++) {
            assertEquals(audio.get(i)[0], songs.get(i).getId());
            assertEquals(audio.get(i)[1], songs.get(i).getDuration());
            assertEquals(audio.get(i)[2], songs.get(i).getFileSize());
        }
        // the presenter drops repeats through a set of songs: equal songs must hash alike
        assertEquals(songs, new ArrayList<>(new LinkedHashSet<>(songs)));
        // The copy keeps only the id, album id and artist id. Title, names, numbers, flag and path
        // all differ, so the set of size 1 proves that equals and hashCode ignore those other
        // fields.
        Song copy = new Song(songs.get(0).getId(), songs.get(0).getAlbumId(), songs.get(0).getArtistId(),
                "x", "y", "z", 0, 0, false, 0, 0, null);
        assertEquals(1, new LinkedHashSet<>(List.of(songs.get(0), copy)).size());
    }
}
