/*
 * Row setters that take the holder to update, plus the context used to load album art.
 */
package com.branorix.folder.folderSongActivity;

import android.content.Context;

interface SongRowView {
  void setSubtitle(SongAdapter.SongViewHolder holder, String subtitle);

  void setDuration(SongAdapter.SongViewHolder holder, String duration);

  void setTitle(SongAdapter.SongViewHolder holder, String title);

  Context getContext();
}
