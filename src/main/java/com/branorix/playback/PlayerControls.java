/*
 * Playback operations on a bound music service: transport, seeking, queue edits, shuffle and
 * repeat, clean mode and listener registration. PlayerManager implements it by forwarding each
 * call to the service, and PlaybackConnector reaches the player only through this interface. In
 * PlayerManager, every method except setService and getService returns early or a default value
 * until setService has supplied a service.
 */
package com.branorix.playback;

import android.content.Context;

import com.branorix.TimberService;
import com.branorix.helpers.PlayBackListener;
import com.branorix.helpers.Song;

import java.util.List;

public interface PlayerControls {

    void clearPlayer(Context context);

    TimberService getService();

    boolean isPlaying();

    void skipToSong(Song song);

    /**
     * Plays or pauses the current song
     */
    void togglePlayPause();

    void playPrevious();

    int getQueueSize();

    void playNext();

    Song getCurrentSong();

    boolean isShuffle();

    int getPlaybackPosition();

    int getRepeatMode();

    void playSong(Song song);

    /**
     * Adds a song at the end of the queue
     *
     * @param song to add
     */
    void addToQueue(Song song);

    void pause();

    void setService(TimberService service);

    long getDuration();

    void setPlaybackPosition(int position);

    void updateSong(Song song);

    void setCleanMode(boolean on);

    void enqueueSongs(List<Song> songs);

    void resetPlayer(Context context);

    void setShuffle(boolean on);

    boolean removeFromQueue(Song song);

    void setPlaybackListener(PlayBackListener listener);

    void moveSong(int fromPosition, int toPosition, Song song);

    void setQueue(List<Song> queue);

    List<Song> getQueue();

    void seekTo(int position);

    void setRepeatMode(int mode);

    int getAudioSessionId();
}
