/*
 * Row logic NowPlayingAdapter delegates: taps, row state, bubble letters.
 */
package com.branorix.nowplaying;

import com.branorix.helpers.Song;

interface RowPresenter {

  void onItemClicked(Song song);

  void bindRow(NowPlayingAdapter.RowViewHolder holder, int position);

  String getSectionHeader(Song song);
}
