/*
 * A process-wide singleton that forwards playback calls to a music service reached through a
 * binder, plus static helpers that write playlists through MediaStore. The service lives in a
 * static field shared by every screen. bindToService binds a context and records its
 * ForwardingConnection, that connection stores the service when it connects, and unbindService
 * removes the record and clears the service once no context remains bound. Each forwarding method
 * returns early or a default such as false, 0, -1 or null while unbound, and catches at least the
 * RemoteException a binder call may throw.
 */
package com.branorix.playback;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;

import com.branorix.R;
import com.branorix.TimberService;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.PlayBackListener;
import com.branorix.helpers.Song;
import com.branorix.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class PlayerManager implements PlayerControls, Serializable {

    /**
     * Built in the static initializer; an exception there is rethrown as RuntimeException, so
     * loading the class fails instead of leaving a null instance.
     */
    private static final PlayerManager INSTANCE;
    private String logTag = "MusicPlayerImpl";

    /**
     * Null means unbound, and this is what isUnbound checks. It is written by setService and
     * ForwardingConnection, and cleared by unbindService or onServiceDisconnected.
     */
    public static TimberService service;

    /**
     * Keyed weakly by the bound context, so an entry can vanish once that context is garbage
     * collected; unbindService treats an empty map as having no bound clients.
     */
    private final static WeakHashMap<Context, ForwardingConnection> connections = new WeakHashMap<>();

    /**
     * Reused by fillBatch across batches and calls; after each fillBatch its length equals that
     * batch's size.
     */
    private static ContentValues[] batchValues;
    private AppSettings settings;

    static {
        try {
            INSTANCE = new PlayerManager();
            Log.d("Object creation", "true");
        } catch (Exception e) {
            throw new RuntimeException("Exception occurred in creating singleton instance");
        }
    }

    /**
     * Reads the repeat mode straight from the static field; -1 stands both for unbound and for a
     * failed remote call.
     */
    public static int getServiceValue() {
        if (service != null) {
            try {
                return service.getRepeatMode();
            } catch (RemoteException e) {
                return -1;
            }
        }
        return  -1;
    }

    private PlayerManager(){};

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public ConnectionToken bindToService(ContextWrapper context, Intent service, ForwardingConnection connection){
        // BIND_AUTO_CREATE creates the service if it is not running, and BIND_WAIVE_PRIORITY keeps
        // the binding from raising the service's process priority to the client's. A second bind
        // from the same context replaces that context's map entry. On failure nothing is recorded,
        // and the null token makes unbindService return at once.
        if (context.bindService(service, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY)) {
            connections.put(context, connection);
            return new ConnectionToken(context);
        }

        return null;
    }


    @Override
    public void clearPlayer(Context context) {
        if (isUnbound()) return;
        try {
            // If clearQueue throws, the clean-mode setting is left unchanged.
            service.clearQueue();
            // Settings are loaded lazily from the first context passed here or to resetPlayer.
            if (settings == null) {
                settings = AppSettings.getInstance(context);
            }
            settings.setCleanModeOn(false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public TimberService getService() {
        return service;
    }

    @Override
    public boolean isPlaying() {
        if (isUnbound()) return false;
        try {
            return service.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void skipToSong(Song song) {
        if (isUnbound()) return;
        try {
            // A null song is ignored; any other song is handed to the service's playNext.
            if (song != null) service.playNext(song);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            Log.d(logTag, "" + e.getMessage());
        }
    }

    @Override
    public void togglePlayPause() {
        if (isUnbound()) return;
        try {
            service.togglePlayback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playPrevious() {
        if (isUnbound()) return;
        try {
            service.previous();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getQueueSize() {
        if (isUnbound()) return 0;
        try {
            return service.getQueueSize();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void playNext() {
        if (isUnbound()) return;
        try {
            service.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Song getCurrentSong() {
        try {
            if (isUnbound()) return null;
            return service.getCurrentSong();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isShuffle() {
        if (isUnbound()) return false;
        try {
            return service.isShuffle();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getPlaybackPosition() {
        if (isUnbound()) return 0;
        try {
            return service.position();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isUnbound() {
        return service == null;
    }

    @Override
    public int getRepeatMode() {
        if (isUnbound()) return 0;
        try {
            return service.getQueuePosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void playSong(Song song) {
        if (isUnbound()) return;
        try {
            this.service.enqueue(song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setService(TimberService service) {
        // A static write, so it binds or unbinds the player for every screen at once; null marks
        // it unbound.
        PlayerManager.service = service;
    }

    @Override
    public void addToQueue(Song song) {
        if (isUnbound()) return;
        try {
            service.appendToQueue(song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the context's record and unbinds with the stored connection; the static service is
     * cleared only when no other context remains recorded. Clearing token.wrapper means a repeated
     * call with the same token looks up null, finds nothing and returns.
     */
    public void unbindService(ConnectionToken token){

        if(token == null){
            return;
        }
        ContextWrapper wrapper = token.wrapper;
        ForwardingConnection connection = connections.remove(wrapper);
        if (connection == null) return;

        wrapper.unbindService(connection);

        if (connections.isEmpty()) {
            service = null;
        }

        token.wrapper = null;
        logTag = null;
        // The shared batch array is dropped here, and the next fillBatch allocates a fresh one.
        batchValues = null;
    }

    public void setLockScreenEnabled(boolean enabled) {
        if (isUnbound()) return;
        try {
            service.setLockScreenEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        if (isUnbound()) return;
        try {
            service.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getDuration() {
        if (isUnbound()) return 0;
        try {
            return service.getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setShakeEnabled(boolean enabled) {
        if (isUnbound()) return;
        try {
            service.setShakeEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlaybackPosition(int position) {
        if (isUnbound()) return;
        try {
            service.setQueuePosition(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSong(Song song) {
        if (isUnbound()) return;
        try {
            service.updateSong(song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of a newly created playlist, parsed from the last path segment of the
     * inserted row's Uri, so a Uri ending in 42 gives 42. The result is -1 for a null or empty
     * name, a null cursor, or an insert that returns null. It is also -1 when a playlist with that
     * name already exists, because that playlist's id is not looked up.
     */
    public static long getOrCreatePlaylist(Context context, String name, String id) {
        long result = -1;
        if (name != null && name.length() > 0) {
            ContentResolver resolver = context.getContentResolver();
            Uri myURI = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            Cursor cursor = resolver.query(myURI, new String[]{MediaStore.Audio.Playlists.NAME,
                    MediaStore.Audio.Playlists.DATA}, MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null);
            if (cursor == null) {
            } else if (cursor.getCount() <= 0) {
                cursor.close();
                // playlist does not exist, so create it
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Audio.PlaylistsColumns.NAME, name);
                Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);

                if (uri != null) {
                    result = Long.parseLong(uri.getLastPathSegment());
                    return result;
                }
            } else {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void enqueueSongs(List<Song> songs) {
        if (isUnbound()) return;
        try {
            service.addToQueue(songs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCleanMode(boolean on) {
        if (isUnbound()) return;
        try {
            // Catches any exception here, not only RemoteException.
            service.setCleanMode(on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addSongsToPlaylist(Context context, ArrayList<Song> songs, long playlistId, String playlistName) {
        int size = songs.size();
        ContentResolver resolver = context.getContentResolver();
        int offset = 0;
        // Selecting max(play_order) finds the last position in the playlist, so new members are
        // appended after it.
        final String[] projection = new String[]{
                "max(" + MediaStore.Audio.Playlists.Members.PLAY_ORDER + ")"
        };
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // With a largest play order of 4, offset becomes 5; when the query yields no row
                // or fails, offset stays 0.
                offset = cursor.getInt(0) + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int numInserted = 0;
        // Inserts in chunks of 1000 rows, so 2500 songs give batches of 1000, 1000 and 500
        // starting at 0, 1000 and 2000. An empty list inserts nothing, and the toast reports 0.
        for (int i = 0; i < size; i += 1000) {
            fillBatch(songs, i, offset);
            numInserted += resolver.bulkInsert(uri, batchValues);
        }
        // The count is passed twice: once to pick the plural form and once as a format argument
        // alongside the playlist name.
        AppUtils.showToast(context, context.getResources()
                .getQuantityString(R.plurals.NNNtrackstoplaylist, numInserted, numInserted, playlistName));
    }

    private static void fillBatch(ArrayList<Song> songs, int startId, int offsetStart) {
        final int numToInsert;
        // The batch size is the smaller of 1000 and the number of songs left from startId; at
        // startId 2000 with 2500 songs it is 500.
        if (startId + 1000 > songs.size()) {
            numToInsert = songs.size() - startId;
        } else {
            numToInsert = 1000;
        }
        // The array is reallocated only when the size changes, so full batches reuse the same
        // ContentValues objects and overwrite both keys in each.
        if (batchValues == null || batchValues.length != numToInsert) {
            batchValues = new ContentValues[numToInsert];
        }
        for (int i = 0; i < numToInsert; i++) {
            if (batchValues[i] == null) {
                batchValues[i] = new ContentValues();
            }
            // Play order continues from the offset: with offset 5, the song at index 1003 gets
            // play order 1008.
            batchValues[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, offsetStart + startId + i);
            batchValues[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songs.get(startId + i).getId());
        }
    }

    @Override
    public void setShuffle(boolean on) {
        if (isUnbound()) return;
        try {
            service.setShuffle(on);
        } catch (RemoteException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void setPlaybackListener(PlayBackListener listener) {
        if (isUnbound()) return;
        try {
            // Registers with the service only while bound, so a listener set before setService is
            // dropped silently.
            service.registerCallback(listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setQueue(List<Song> queue) {
        if (isUnbound()) return;
        try {
            service.setQueue(queue);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean removeFromQueue(Song song) {
        if (isUnbound()) return false;
        try {
            return service.removeFromQueue(song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<Song> getQueue() {
        // Returns null, not an empty list, when unbound or when the call fails.
        if (isUnbound()) return null;
        try {
            return service.getQueue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void seekTo(int position) {
        if (isUnbound()) return;
        try {
            service.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void moveSong(int fromPosition, int toPosition, Song song) {
        if (isUnbound()) return;
        try {
            service.moveSong(fromPosition, toPosition, song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRepeatMode(int mode) {
        if (isUnbound()) return;
        try {
            service.setRepeatMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAudioSessionId() {
        if (isUnbound()) return 0;
        try {
            return service.getAudioSessionId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void resetPlayer(Context context) {
        if (isUnbound()) return;
        try {
            // Works like clearPlayer but calls resetQueue; the setting changes only if the remote
            // call succeeds.
            service.resetQueue();
            if (settings == null) {
                settings = AppSettings.getInstance(context);
            }
            settings.setCleanModeOn(false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the context that bound, so unbindService can find its connection; unbindService clears
     * the field.
     */
    public static final class ConnectionToken {
        ContextWrapper wrapper;
        public ConnectionToken(ContextWrapper context) {
            wrapper = context;
        }
    }

    /**
     * Registered with bindService in place of the caller's own connection, so the shared static
     * service is set whatever the caller does.
     */
    public static final class ForwardingConnection implements ServiceConnection {
        private final ServiceConnection delegate;

        public ForwardingConnection(ServiceConnection serviceConnection) {
            this.delegate = serviceConnection;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Stored before the delegate runs, so PlayerManager calls made from the delegate's
            // callback already see a bound service.
            PlayerManager.service = TimberService.Stub.asInterface(service);
            if (delegate != null) {
                delegate.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (delegate != null) {
                delegate.onServiceDisconnected(className);
            }

            // Cleared only after the delegate has run, so the delegate can still reach the service
            // during its callback; and only for a connection still held (the service went away),
            // not one that unbindService already let go while other screens stay bound.
            if (connections.containsValue(this)) PlayerManager.service = null;
        }
    }


}
