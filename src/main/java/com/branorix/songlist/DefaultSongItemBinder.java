/*
 * Fills one song row through SongRowCallbacks. It sets the title by song type, the artist and
 * highlight for type 2, and album art and duration for every type.
 */
package com.branorix.songlist;

import android.net.Uri;

import com.branorix.database.SongStateDBHelper;
import com.branorix.playback.PlayerControls;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.util.AppUtils;

import java.util.Locale;

public class DefaultSongItemBinder implements SongRowPresenter {


    private SongRowCallbacks rowView;
    private PlayerControls player;

    public DefaultSongItemBinder(SongRowCallbacks rowView, AppSettings settings, PlayerControls player, SongStateDBHelper songStateDBHelper) {
        this.rowView = rowView;
        this.player = player;
    }


    @Override
    public void bindSong(SongListAdapter.SongViewHolder holder, Song song) {
        // Bind song title and artist name
        if (song.getType() == 1) {
            if (song.getTitle().length() > 0 && !Character.isAlphabetic(song.getTitle().charAt(0))) {
                rowView.setTitleText(holder, "#");
            } else {
                rowView.setTitleText(holder, "" + song.getTitle());
            }
        } else if (song.getType() == 2) {
            try {
                // A blank type 2 title falls back to the last path segment and is written back
                // into the Song, so "/music/a.mp3" becomes "a.mp3". A parse failure is printed and
                // the title is left as it was.
                if ((song.getTitle() == null || song.getTitle().trim().length() == 0) && (song.getPath() != null && song.getPath().trim().length() > 0)) {
                    song.setTitle(Uri.parse(song.getPath()).getLastPathSegment());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            rowView.setTitleText(holder, "" + song.getTitle());
            rowView.setArtistText(holder, "" + song.getArtistName());
            // Highlight currently playing song if needed

            Song currentSong = player.getCurrentSong();
            // Both of the first two branches highlight, so the current song is highlighted whether
            // it is playing or paused.
            if (currentSong != null && currentSong.equals(song) && player.isPlaying()) {
                rowView.highlightRow(holder);
            } else if (currentSong != null && currentSong.equals(song)) {
                rowView.highlightRow(holder);
            } else {
                rowView.clearRowHighlight(holder);
            }
        }

        // Load album art
        Uri albumArtUri = AppUtils.getAlbumArtUri(song.getAlbumId());

        rowView.loadAlbumArt(holder, albumArtUri);
        // Set song duration
        rowView.setDurationText(holder, formatDuration(song.getDuration()));
    }

    @Override
    public void onDestroy() {
        rowView = null;
        player = null;
    }

    @Override
    public void load() {
        // Rows are refreshed only while the row view still has a context.
        if (rowView.getContext() != null) {
            rowView.onRowsChanged();
        }
    }



    public static String formatDuration(long duration) {
        // Takes milliseconds and drops whole hours. For 3,725,000 ms: 3725 s % 60 gives 5 seconds,
        // 62 min % 60 gives 2 minutes, so the result is "02:05".
        int remainingSeconds = (int) (duration / 1000) % 60;
        int remainingMinutes = (int) (duration / 60000 % 60);
        return String.format(Locale.ENGLISH, "%02d", remainingMinutes) + ":" + String.format(Locale.ENGLISH, "%02d", remainingSeconds);
    }
}
