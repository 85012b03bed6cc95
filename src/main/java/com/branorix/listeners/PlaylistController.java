package com.branorix.listeners;

import com.branorix.helpers.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist Controller Interface
 */
public interface PlaylistController {
    /**
     * The queue is a raw List while the playlist is an ArrayList. Insert, replace and append take
     * the same queue and playlist pair.
     */
    void setQueueAndPlaylist(List queue, ArrayList playlist);

    void setPlaylist(ArrayList<Song> playlist);

    void setQueue(List queue);

    void insertSongs(List queue, ArrayList<Song> playlist);

    void replaceSongs(List<Song> queue, ArrayList<Song> playlist);

    void appendSongs(List<Song> queue, ArrayList<Song> playlist);

    void clearQueue();

    void getCurrentSong();

    void isShuffleOn();

    void toggleRepeat();

    void pause();

    void getRepeatMode();

    void getPosition();

    void getDuration();

    void seekToStart();

    void isPlaying();

    void stopPlayback();

    void release();

    void reload();
}
