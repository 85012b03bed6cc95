/*
 * Lets a song adapter bind rows and release the row view.
 */
package com.branorix.folder.folderSongActivity;

import com.branorix.helpers.Song;

interface SongRowPresenter {
  void onDestroy();

  void bindSong(SongAdapter.SongViewHolder holder, Song song);
}
