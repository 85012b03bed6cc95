/*
 * Sorts song lists in place by genre, title, album or artist, and turns a sorted list into rows
 * for a sectioned list; two further helpers read a file path from MediaStore and open a playlist
 * dialog. The section builders only compare each song with the next, adding a header where the
 * uppercased initial changes and at least one side is a letter, so each initial gets one section
 * only when the input is sorted on the same key.
 */
package com.branorix.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.analytics.EventBusProvider;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.model.MediaInfo;
import com.branorix.sleeptimer.PlaylistDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Item types: 0 regular row, 1 section header, 4 hint row.
public class SongListUtils {

    /**
     * Sorts the given list in place and returns that same list; each genre must be non-null, as
     * compareToIgnoreCase is called on it. Example: Rock, jazz, Blues becomes Blues, jazz, Rock.
     */
    public static List<Song> sortByGenreAscending(List<Song> songList) {
        Collections.sort(songList, (o1, o2) -> o1.getGenre().compareToIgnoreCase(o2.getGenre()));
        return songList;
    }

    /**
     * Negating the comparison reverses the order; Collections.sort is stable, so songs whose
     * genres are equal ignoring case keep their input order rather than being reversed.
     */
    public static List<Song> sortByGenreDescending(List<Song> songList) {
        Collections.sort(songList, (o1, o2) -> -o1.getGenre().compareToIgnoreCase(o2.getGenre()));
        return songList;
    }

    /**
     * Same in-place contract as the genre sort, keyed on title.
     */
    public static List<Song> sortByNameAscending(List<Song> songs) {
        Collections.sort(songs, (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));
        return songs;
    }

    public static List<Song> sortByNameDescending(List<Song> songs) {

        Collections.sort(songs, (o1, o2) -> -o1.getTitle().compareToIgnoreCase(o2.getTitle()));
        return songs;
    }

    /**
     * In-place ascending sort on album name; names must be non-null.
     */
    public static List<Song> sortByAlbumAscending(List<Song> songList) {
        Collections.sort(songList, (o1, o2) ->
                o1.getAlbumName().compareToIgnoreCase(o2.getAlbumName()));
        return songList;
    }

    public static List<Song> sortByAlbumDescending(List<Song> songList) {
        Collections.sort(songList, (o1, o2) ->
                -o1.getAlbumName().compareToIgnoreCase(o2.getAlbumName()));
        return songList;
    }


    /**
     * In-place ascending sort on artist name; names must be non-null.
     */
    public static List<Song> sortByArtistAscending(List<Song> songList) {
        Collections.sort(songList, (o1, o2) ->
                o1.getArtistName().compareToIgnoreCase(o2.getArtistName()));
        return songList;
    }

    public static List<Song> sortByArtistDescending(List<Song> songList) {
        Collections.sort(songList, (o1, o2) ->
                -o1.getArtistName().compareToIgnoreCase(o2.getArtistName()));
        return songList;
    }


    /**
     * Builds rows for a title-sorted list: a header for the first title's initial, a hint row,
     * then each song with a header before it wherever the initial changes. Example: 9lives, apple,
     * Avocado, banana gives header 9, hint, 9lives, header A, apple, Avocado, header B, banana.
     * Every title must be non-empty because charAt(0) is read.
     */
    public static List<Song> buildNameSections(List<Song> songs) {
        // An empty input comes back as the same list, with no header or hint row.
        if (songs.size() == 0) {
            return songs;
        }
        List<Song> songsWithNameSections = new ArrayList<>();
        Song header = new Song();
        header.setType(1);
        header.setTitle("" + songs.get(0).getTitle().toUpperCase().charAt(0));
        songsWithNameSections.add(header);

        Song tapHint = new Song();
        tapHint.setType(4);
        tapHint.setTitle("Long tap to explore more…");
        songsWithNameSections.add(tapHint);
        // The loop stops one short of the end because each step also reads the next song; the last
        // song is appended after it.
        int index = 0;
        while (index < songs.size() - 1) {
            Song songToInsert = new Song();

            char currentItem = songs.get(index).getTitle().toUpperCase().charAt(0);
            char lastItem = songs.get(index + 1).getTitle().toUpperCase().charAt(0);

            // Two non-letter initials in a row, such as 1 then 7, get no header between them, so
            // digits and symbols stay in the section opened before them.
            if (Character.isAlphabetic(currentItem) || Character.isAlphabetic(lastItem)) {
                //header for the song

                songsWithNameSections.add(songs.get(index));

                // The initials were uppercased with their titles, so case alone never opens a
                // section; the header takes the next song's initial.
                if (Character.toUpperCase(currentItem) != Character.toUpperCase(lastItem)) {
                    songToInsert.setType(1);
                    songToInsert.setTitle("" + lastItem);
                    songsWithNameSections.add(songToInsert);
                }
            } else {
                songsWithNameSections.add(songs.get(index));
            }
            index++;
        }
        // Appends the final song, which the loop never adds; a one-song list yields header, hint
        // and that song.
        songsWithNameSections.add(songs.get(songs.size() - 1));
        return songsWithNameSections;
    }


    /**
     * Collapses a genre-sorted list into one type-0 row per run of equal genre ids, titled with
     * the genre name, with a header before each new initial. Example with Pop id 3, Pop id 3, Rap
     * id 7, Rock id 5: header P, Pop, header R, Rap, Rock. Input songs are only read; every output
     * row is a new Song.
     */
    public static ArrayList<Song> buildGenreSections(List<Song> songs) {
        // An empty input is returned as the same object cast to ArrayList, which requires it to be
        // an ArrayList.
        if (songs.size() == 0) {
            return (ArrayList<Song>) songs;
        }
        ArrayList<Song> songsWithNameSections = new ArrayList<>();
        // header opens the first section; song is the pending row, started from the first song's
        // genre, id and genre id.
        Song header = new Song(), song = new Song();
        header.setType(1);
        header.setTitle("" + songs.get(0).getGenre().toUpperCase().charAt(0));
        header.setGenre(songs.get(0).getGenre());
        songsWithNameSections.add(header);
        if (songs.size() > 0) {
            song.setType(0);
            song.setTitle(songs.get(0).getGenre());
            song.setGenre(songs.get(0).getGenre());
            song.setId(songs.get(0).getId());
            song.setGenreId(songs.get(0).getGenreId());
        }
        int index = 0;
        while (index < songs.size() - 1) {
            char currentItem = songs.get(index).getGenre().toUpperCase().charAt(0);
            char lastItem = songs.get(index + 1).getGenre().toUpperCase().charAt(0);

            Song songToInsert = songs.get(index);
            Song songNextToInsert = songs.get(index + 1);

            if (Character.isAlphabetic(currentItem) || Character.isAlphabetic(lastItem)) {
                //header for the song
                if (Character.toUpperCase(currentItem) != Character.toUpperCase(lastItem)) {
                    // Initial changes: the finished row is added, then a header carrying the next
                    // song's genre, then a fresh pending row for the next genre.
                    songsWithNameSections.add(song);
                    songToInsert = new Song();
                    songToInsert.setType(1);
                    songToInsert.setTitle("" + lastItem);
                    songToInsert.setGenre(songNextToInsert.getGenre());

                    songsWithNameSections.add(songToInsert);

                    song = new Song();
                    song.setType(0);
                    song.setTitle(songNextToInsert.getGenre());
                    song.setGenre(songNextToInsert.getGenre());
                    song.setGenreId(songNextToInsert.getGenreId());
                    song.setId(songNextToInsert.getId());
                } else {
                    // Same initial but a different genre id, such as Rap then Rock, closes the row
                    // and starts one for the next genre.
                    if (songToInsert.getGenreId() != songNextToInsert.getGenreId()) {
                        songsWithNameSections.add(song);
                        song = new Song();
                        song.setType(0);
                        song.setTitle(songNextToInsert.getGenre());
                        song.setGenre(songNextToInsert.getGenre());
                        song.setGenreId(songNextToInsert.getGenreId());
                        song.setId(songNextToInsert.getId());
                    } else {
                        // Same genre id: nothing is added and the pending row is rebuilt from the
                        // next song, so it ends up with the id of the run's last song.
                        song = new Song();
                        song.setType(0);
                        song.setTitle(songNextToInsert.getGenre());
                        song.setGenre(songNextToInsert.getGenre());
                        song.setGenreId(songNextToInsert.getGenreId());
                        song.setId(songNextToInsert.getId());
                    }
                }

            } else {
                // Neither initial is a letter: ids alone decide, no header is added, and a run of
                // equal ids keeps the row built from its first song.
                if (songToInsert.getGenreId() != songNextToInsert.getGenreId()) {
                    songsWithNameSections.add(song);
                    song = new Song();
                    song.setType(0);
                    song.setTitle(songNextToInsert.getGenre());
                    song.setGenre(songNextToInsert.getGenre());
                    song.setGenreId(songNextToInsert.getGenreId());
                    song.setId(songNextToInsert.getId());
                }
            }
            index++;
        }
        // Adds the pending row for the last run, so a one-song list gives a header and one row.
        songsWithNameSections.add(song);

        return songsWithNameSections;
    }

    /**
     * Same grouping as buildGenreSections, keyed on artist name and artist id. Unlike there, the
     * headers carry no name field besides the title.
     */
    public static ArrayList<Song> buildArtistSections(List<Song> songs) {
        if (songs.size() == 0) {
            return (ArrayList<Song>) songs;
        }
        ArrayList<Song> songsWithNameSections = new ArrayList<>();
        Song header = new Song(), song = new Song();
        header.setType(1);
        // Only the title is set on headers, here and at each later initial change.
        header.setTitle("" + songs.get(0).getArtistName().toUpperCase().charAt(0));
        songsWithNameSections.add(header);
        if (songs.size() > 0) {
            song.setType(0);
            song.setTitle(songs.get(0).getArtistName());
            song.setArtistName(songs.get(0).getArtistName());
            song.setId(songs.get(0).getId());
            song.setArtistId(songs.get(0).getArtistId());
        }
        int index = 0;
        while (index < songs.size() - 1) {
            // Every artist name must be non-empty, as charAt(0) is read on both songs of the pair.
            char currentItem = songs.get(index).getArtistName().toUpperCase().charAt(0);
            char lastItem = songs.get(index + 1).getArtistName().toUpperCase().charAt(0);
            Song songToInsert = songs.get(index);
            Song songNextToInsert = songs.get(index + 1);
            if (Character.isAlphabetic(currentItem) || Character.isAlphabetic(lastItem)) {
                //header for the song
                if (Character.toUpperCase(currentItem) != Character.toUpperCase(lastItem)) {
                    songsWithNameSections.add(song);
                    songToInsert = new Song();
                    songToInsert.setType(1);
                    songToInsert.setTitle("" + lastItem);

                    songsWithNameSections.add(songToInsert);

                    song = new Song();
                    song.setType(0);
                    song.setTitle(songNextToInsert.getArtistName());
                    song.setArtistName(songNextToInsert.getArtistName());
                    song.setArtistId(songNextToInsert.getArtistId());
                    song.setId(songNextToInsert.getId());
                } else {
                    // Runs are split on artist id, not name, so two artists with equal names but
                    // different ids give two rows.
                    if (songToInsert.getArtistId() != songNextToInsert.getArtistId()) {
                        songsWithNameSections.add(song);
                        song = new Song();
                        song.setType(0);
                        song.setTitle(songNextToInsert.getArtistName());
                        song.setArtistName(songNextToInsert.getArtistName());
                        song.setArtistId(songNextToInsert.getArtistId());
                        song.setId(songNextToInsert.getId());
                    } else {
                        song = new Song();
                        song.setType(0);
                        song.setTitle(songNextToInsert.getArtistName());
                        song.setArtistName(songNextToInsert.getArtistName());
                        song.setArtistId(songNextToInsert.getArtistId());
                        song.setId(songNextToInsert.getId());
                    }
                }

            } else {
                // Non-letter initials: no header; rows split only where the artist id changes.
                if (songToInsert.getArtistId() != songNextToInsert.getArtistId()) {
                    songsWithNameSections.add(song);
                    song = new Song();
                    song.setType(0);
                    song.setTitle(songNextToInsert.getArtistName());
                    song.setArtistName(songNextToInsert.getArtistName());
                    song.setArtistId(songNextToInsert.getArtistId());
                    song.setId(songNextToInsert.getId());
                }
            }
            index++;
        }
        // Final pending row, for the last run.
        songsWithNameSections.add(song);

        return songsWithNameSections;
    }

    /**
     * Same grouping as buildGenreSections, keyed on album name and album id.
     */
    public static ArrayList<Song> buildAlbumSections(List<Song> songs) {
        if (songs.size() == 0) {
            return (ArrayList<Song>) songs;
        }
        ArrayList<Song> songsWithNameSections = new ArrayList<>();
        Song header = new Song(), song = new Song();
        header.setType(1);
        // Header titled with the first album's uppercased initial; album names must be non-empty.
        header.setTitle("" + songs.get(0).getAlbumName().toUpperCase().charAt(0));
        songsWithNameSections.add(header);
        if (songs.size() > 0) {
            song.setType(0);
            song.setTitle(songs.get(0).getAlbumName());
            song.setAlbumName(songs.get(0).getAlbumName());
            song.setId(songs.get(0).getId());
            song.setAlbumId(songs.get(0).getAlbumId());
        }
        int index = 0;
        while (index < songs.size() - 1) {
            char currentItem = songs.get(index).getAlbumName().toUpperCase().charAt(0);
            char lastItem = songs.get(index + 1).getAlbumName().toUpperCase().charAt(0);
            Song songToInsert = songs.get(index);
            Song songNextToInsert = songs.get(index + 1);
            if (Character.isAlphabetic(currentItem) || Character.isAlphabetic(lastItem)) {
                //header for the song
                if (Character.toUpperCase(currentItem) != Character.toUpperCase(lastItem)) {
                    // An album initial change adds the finished row, a header titled with the next
                    // initial, and starts a row for the next album.
                    songsWithNameSections.add(song);
                    songToInsert = new Song();
                    songToInsert.setType(1);
                    songToInsert.setTitle("" + lastItem);

                    songsWithNameSections.add(songToInsert);

                    song = new Song();
                    song.setType(0);
                    song.setTitle(songNextToInsert.getAlbumName());
                    song.setAlbumName(songNextToInsert.getAlbumName());
                    song.setAlbumId(songNextToInsert.getAlbumId());
                    song.setId(songNextToInsert.getId());
                } else {
                    // Albums sharing an initial split into separate rows only when their album ids
                    // differ.
                    if (songToInsert.getAlbumId() != songNextToInsert.getAlbumId()) {
                        songsWithNameSections.add(song);
                        song = new Song();
                        song.setType(0);
                        song.setTitle(songNextToInsert.getAlbumName());
                        song.setAlbumName(songNextToInsert.getAlbumName());
                        song.setAlbumId(songNextToInsert.getAlbumId());
                        song.setId(songNextToInsert.getId());
                    } else {
                        song = new Song();
                        song.setType(0);
                        song.setTitle(songNextToInsert.getAlbumName());
                        song.setAlbumName(songNextToInsert.getAlbumName());
                        song.setAlbumId(songNextToInsert.getAlbumId());
                        song.setId(songNextToInsert.getId());
                    }
                }

            } else {
                // Non-letter initials: consecutive albums with equal ids collapse into the row
                // built from the first of them.
                if (songToInsert.getAlbumId() != songNextToInsert.getAlbumId()) {
                    songsWithNameSections.add(song);
                    song = new Song();
                    song.setType(0);
                    song.setTitle(songNextToInsert.getAlbumName());
                    song.setAlbumName(songNextToInsert.getAlbumName());
                    song.setAlbumId(songNextToInsert.getAlbumId());
                    song.setId(songNextToInsert.getId());
                }
            }
            index++;
        }
        // Adds the row for the last album run.
        songsWithNameSections.add(song);

        return songsWithNameSections;
    }

    /**
     * Looks up the DATA column of one audio row in external MediaStore storage by its id. Returns
     * an empty string when the query yields no cursor or no row; the cursor is closed whenever one
     * was returned.
     */
    public static String getFilePathById(Context context, long songId) {
        String filePath = "";
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,};
        ContentResolver contentResolver = context.getContentResolver();
        Uri myUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
        // The id is part of the URI itself, so no selection or sort order is passed.
        Cursor cursor = contentResolver.query(myUri, projection, null, null,
                null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                // DATA is in the projection, so its index is found; only the first row is read.
                int column_index = cursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA);
                filePath = cursor.getString(column_index);
            }
            cursor.close();
        }

        return filePath;
    }

    /**
     * Shows a PlaylistDialog for one song on the activity's support fragment manager, tagged
     * ADD_PLAYLIST. When a playlist is chosen the listener posts the string PlayList_Refresh on
     * the bus from EventBusProvider; reset does nothing.
     */
    public static void addToPlaylist(Song song, AppCompatActivity context) {
        PlaylistDialog playlistDialog = PlaylistDialog.newInstance(song);
        playlistDialog.setSongListener(new SongListenerHolder() {
            @Override
            public void onPlaylistChosen(MediaInfo mediaItem) {
                EventBusProvider.getBus().post("PlayList_Refresh");
            }

            @Override
            public void reset() {

            }
        });
        playlistDialog.show(context.getSupportFragmentManager(), "ADD_PLAYLIST");
    }
}
