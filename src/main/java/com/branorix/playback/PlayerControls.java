package com.branorix.playback;

import android.content.Context;

import com.branorix.TimberService;
import com.branorix.helpers.PlayBackListener;
import com.branorix.helpers.Song;

import java.util.List;

/**
 * Operations on the bound playback service. PlayerManager forwards each one to the service and
 * returns quietly, or with 0, false or null, while unbound.
 */
public interface PlayerControls {

    void stop(Context context);

    TimberService getService();

    boolean isPlaying();

    void addSong(Song song);

    /**
     * Plays the next bar_song in line
     */
    void playNext();

    void playPrevious();

    int getPlaylistPosition();

    void shuffle();

    Song getCurrentSong();

    boolean isPlayerReady();

    int getPlaybackPosition();

    int getQueueSize();

    void playSong(Song song);

    /**
     * Remove a bar_song from the queue
     *
     * @param song to remove
     */
    void removeSong(Song song);

    void pause();

    void setService(TimberService service);

    long getDuration();

    void setSongIndex(int playPosition);

    void enqueueSong(Song song);

    void setPlaying(boolean playing);

    void enqueueSongs(List<Song> songs);

    void start(Context context);

    void setLooping(boolean looping);

    boolean containsSong(Song song);

    void setPlaybackListener(PlayBackListener listener);

    void insertSongAt(int currentPosition, int previousPosition, Song song);

    void setQueue(List<Song> queue);

    List<Song> getQueue();

    void seekTo(int position);

    void setRepeatMode(int mode);

    int getAudioSessionId();
}
