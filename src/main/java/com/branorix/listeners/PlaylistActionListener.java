/*
 * Receives play, shuffle and queue requests, each with a type string, a song list and a position.
 */
package com.branorix.listeners;

import com.branorix.helpers.Song;

import java.util.ArrayList;

public interface PlaylistActionListener {

    void onPlayList(String type, ArrayList<Song> songs, int position);

    void onShuffleList(String type, ArrayList<Song> songs, int position);

    void onQueueList(String type, ArrayList<Song> songs, int position);
}
