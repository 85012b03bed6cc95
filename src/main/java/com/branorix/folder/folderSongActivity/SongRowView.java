package com.branorix.folder.folderSongActivity;

import android.content.Context;

/**
 * Row-level setters SongRowBinder uses to fill one view holder.
 */
interface SongRowView {
  void setSubtitle(SongAdapter.SongViewHolder holder, String music);

  void setDuration(SongAdapter.SongViewHolder holder, String s);

  void setTitle(SongAdapter.SongViewHolder holder, String s);

  Context getContext();
}
