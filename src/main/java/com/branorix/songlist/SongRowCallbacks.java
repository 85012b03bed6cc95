/*
 * Lists the view operations that SongListAdapter implements and passes, as itself, to
 * DefaultSongItemBinder. Through them the binder sets row text, album art and highlight on a
 * SongViewHolder and obtains a Context.
 */
package com.branorix.songlist;

import android.content.Context;
import android.net.Uri;

interface SongRowCallbacks {
    void setTitleText(SongListAdapter.SongViewHolder holder, String title);
    void setArtistText(SongListAdapter.SongViewHolder holder, String artist);
    void setDurationText(SongListAdapter.SongViewHolder holder, String durationText);
    void onRowsChanged();
    void loadAlbumArt(SongListAdapter.SongViewHolder holder, Uri uri);
    void highlightRow(SongListAdapter.SongViewHolder holder);
    void clearRowHighlight(SongListAdapter.SongViewHolder holder);
    Context getContext();
}
