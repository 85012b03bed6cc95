/*
 * Supplies the per-row behavior of the now-playing list. From the player's current song and play
 * state it decides whether a row shows the visualizer or album art and whether it is highlighted.
 * It turns taps into skipToSong calls behind a one-second guard, and it derives scroll-bubble
 * letters from the AppSettings song sort order.
 */
package com.branorix.nowplaying;

import android.os.SystemClock;

import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerControls;
import com.branorix.util.AppUtils;

public class RowPresenterImpl implements RowPresenter {
  private final PlayerControls player;
  private final AppSettings settings;

  private final RowView view;
  private long lastClickTime;

  public RowPresenterImpl(
      RowView view,
      PlayerControls player,
      AppSettings settings,
      SongStateDBHelper songStateDb) {
    this.view = view;
    this.player = player;
    this.settings = settings;
  }

  /**
   * title_key and any unlisted order use the title's first character as is; album and artist use
   * the uppercased first character of that field, falling back to the uppercased title when it is
   * null or empty, so album "rock" gives 'R'. An empty title throws
   * StringIndexOutOfBoundsException.
   */
  private Character getSectionKey(Song song) {
    switch (settings.getSongSortOrder()) {
      case "title_key":
        return song.getTitle().charAt(0);
      case "album":
        if (song.getAlbumName() != null && song.getAlbumName().length() > 0)
          return song.getAlbumName().toUpperCase().charAt(0);

        return song.getTitle().toUpperCase().charAt(0);
      case "artist":
        if (song.getArtistName() != null && song.getArtistName().length() > 0)
          return song.getArtistName().toUpperCase().charAt(0);

        return song.getTitle().toUpperCase().charAt(0);
      default:
        return song.getTitle().charAt(0);
    }
  }

  @Override
  public void bindRow(NowPlayingAdapter.RowViewHolder holder, int position) {
    Song song = view.getSongAt(position);

    view.loadAlbumArt(AppUtils.getAlbumArtUri(song.getAlbumId()), holder);

    Song current = player.getCurrentSong();
    // Current and playing: visualizer, no album art, highlight. Current but paused: highlight with
    // album art. Any other song: album art, no visualizer, plain background.
    if (current != null && current.equals(song) && player.isPlaying()) {

      view.showVisualizer(holder);
      view.hideAlbumArt(holder);
      view.highlightRow(holder);
    } else {
      if (current != null && current.equals(song)) {
        view.highlightRow(holder);
        view.hideVisualizer(holder);
        view.showAlbumArt(holder);
      } else {
        view.hideVisualizer(holder);
        view.showAlbumArt(holder);
        view.resetBackground(holder);
      }
    }
  }

  @Override
  public String getSectionHeader(Song song) {
    Character key = getSectionKey(song);
    // A key such as '7' becomes "#", so all entries starting with a digit share one bubble.
    if (Character.isDigit(key)) return "#";
    return Character.toString(key);
  }

  // Returns true when called again within a second of the last accepted click
  private boolean isRapidClick() {
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return true;

    lastClickTime = SystemClock.elapsedRealtime();
    return false;
  }

  @Override
  public void onItemClicked(Song song) {
    // skipToSong is not inside this check. The song is skipped only when this is a rapid click.
    if (player != null && isRapidClick()) return;
      // Runs when isRapidClick returned false, so taps less than a second after the last accepted
      // one do not skip.
      player.skipToSong(song);
  }
}
