/*
 * Lets the song list adapter hand row setup, binding and teardown to a separate object.
 */
package com.branorix.songlist;

import com.branorix.helpers.Song;

/**
 * The adapter calls load once in its constructor, bindSong on every bind and onDestroy in release.
 */
interface SongRowPresenter {
    void load();
    void bindSong(SongListAdapter.SongViewHolder holder, Song song);
    void onDestroy();
}
