/*
 * Row-level operations RowPresenterImpl uses to toggle visualizer, album art and highlight on a
 * NowPlayingAdapter row and to fetch a song by position; the adapter implements them.
 */
package com.branorix.nowplaying;

import android.net.Uri;

import com.branorix.helpers.Song;

interface RowView {

  void hideVisualizer(NowPlayingAdapter.RowViewHolder holder);

  void showAlbumArt(NowPlayingAdapter.RowViewHolder holder);

  void showVisualizer(NowPlayingAdapter.RowViewHolder holder);

  void loadAlbumArt(Uri path, NowPlayingAdapter.RowViewHolder holder);

  void highlightRow(NowPlayingAdapter.RowViewHolder holder);

  void hideAlbumArt(NowPlayingAdapter.RowViewHolder holder);

  Song getSongAt(int position);

  void resetBackground(NowPlayingAdapter.RowViewHolder holder);
}
