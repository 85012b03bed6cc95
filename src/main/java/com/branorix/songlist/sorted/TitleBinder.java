/*
 * Package-private callback a row binder uses to write a title into a sorted-list row.
 */
package com.branorix.songlist.sorted;

interface TitleBinder {
    void bindTitle(SortedSongAdapter.SongViewHolder holder, String title);
}
