package com.branorix.folder.folderSongActivity;

import android.content.Context;

/**
 * Row-level setters SongRowBinder uses to fill one view holder.
 */
interface SongRowView {
  void setSubtitle(FolderSongsAdapter.SongViewHolder holder, String music);

  void setDuration(FolderSongsAdapter.SongViewHolder holder, String s);

  void setTitle(FolderSongsAdapter.SongViewHolder holder, String s);

  Context getContext();
}
