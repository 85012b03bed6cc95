/*
 * Callback a row binder uses to write a title into a SongAdapter row.
 */
package com.branorix.songlist.plain;

public interface TitleBinder {

    void bindTitle(SongAdapter.SongViewHolder holder, String title);
}
