/*
 * Callback through which a row binder sets a row's title text.
 */
package com.branorix.songs.adapter;

interface RowTextBinder {
    void setRowText(SongListAdapter.SongViewHolder holder, String text);
}
