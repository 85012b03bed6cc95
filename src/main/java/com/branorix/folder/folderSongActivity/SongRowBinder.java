/*
 * Fills one song row through SongRowView. Type 1 songs show only a title, or "#" when the title
 * starts with a non-letter; type 2 songs show the title with the artist as subtitle; other types
 * get no text. Every row also gets album art and a formatted duration.
 */
package com.branorix.folder.folderSongActivity;

import com.branorix.R;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerControls;
import com.branorix.util.AppUtils;

import tracking.client.core.SongDataSource;

import java.util.Locale;

public class SongRowBinder implements SongRowPresenter {

  private SongRowView view;

  SongRowBinder(SongDataSource tracker, SongRowView view, AppSettings settings,
      PlayerControls queue, SongStateDBHelper dbHelper) {
    this.view = view;
  }

  @Override public void bindSong(SongAdapter.SongViewHolder holder, Song song) {
    if (song.getType() == 1) {
      // An empty title skips the letter check and is shown as it is.
      if (song.getTitle().length() > 0 && !Character.isAlphabetic(song.getTitle().charAt(0))) {
        view.setTitle(holder, "#");
      } else {
        // Appending "" turns a null title into the text "null".
        view.setTitle(holder, song.getTitle() + "");
      }
    } else if (song.getType() == 2) {
      view.setTitle(holder, song.getTitle() + "");
      view.setSubtitle(holder, song.getArtistName() + "");
    }

    AppUtils.loadImage(view.getContext(),
        AppUtils.getAlbumArtUri(song.getAlbumId()).toString(),
        holder.albumArtView,
        R.drawable.default_image,
        true,
        20);
    view.setDuration(holder, formatDuration(song.getDuration()));
  }

  @Override public void onDestroy() {
    view = null;
  }

  /**
   * Under an hour the hours part is left out: 65,000 ms is 1 min 5 s and shows "01:05".
   */
  private static String formatDuration(long millis) {
    // Minutes wrap at 60 behind the hours: 3,725,000 ms is 1 h 2 min 5 s and shows "1:02:05".
    int sec = (int) (millis / 1000) % 60;
    int min = (int) ((millis / (1000 * 60)) % 60);
    int hours = (int) (millis / (1000 * 60 * 60));
    return (hours > 0 ? hours + ":" : "") + String.format(Locale.ENGLISH, "%02d", min)
        + ":"
        + String.format(Locale.ENGLISH, "%02d", sec);
  }
}
