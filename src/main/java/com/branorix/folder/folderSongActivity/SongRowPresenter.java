package com.branorix.folder.folderSongActivity;

import com.branorix.helpers.Song;

/**
 * Binds one Song to a row; onDestroy releases the row view.
 */
interface SongRowPresenter {
  void onDestroy();

  void bindSong(FolderSongsAdapter.SongViewHolder holder, Song song);
}
