/*
 * Runs audio playback as a bound and started Android service. It holds the song queue, a separate
 * play order of queue indices with a cursor into it, and a single MediaPlayer that is released and
 * rebuilt for every song. Clients call through the binder, while notification buttons and
 * media-button intents arrive at onStartCommand and share handleCommand; screen-off broadcasts,
 * shake events and the kill-detection service feed the same methods. Every queue edit ends in
 * rebuildOrder so that order and orderPos keep pointing at the song that was current. start()
 * reads that cursor to prepare the player, notify listeners and refresh the foreground
 * notification.
 */
package com.branorix.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.branorix.R;
import com.branorix.TimberService;
import com.branorix.analytics.EventBusProvider;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.PlayBackListener;
import com.branorix.helpers.PreparedCallBackListener;
import com.branorix.helpers.ShakeDetector;
import com.branorix.helpers.Song;
import com.branorix.listeners.FloatValueListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The playback engine: one MediaPlayer over a queue of songs, driven through the TimberService
 * binder and the intents below. The binder's names are permuted against what the clients mean by
 * them (PlayerManager forwards each PlayerControls call to a differently named call); each
 * TimberService method here does what its caller means, as noted on it.
 */
public class MusicService extends Service {

    /**
     * Intent actions; the last four are also the commands handleCommand accepts, either as the
     * intent's own action or, under ACTION_START_FOREGROUND, inside the EXTRA_COMMAND extra.
     */
    public static final String ACTION_START_FOREGROUND = "com.branorix.action.start_foreground";
    public static final String ACTION_PLAY = "com.branorix.action.play";
    public static final String ACTION_NEXT = "com.branorix.action.next";
    public static final String ACTION_PREV = "com.branorix.action.prev";
    public static final String ACTION_STOP_PLAYING = "com.branorix.action.stop_playing";
    public static final String EXTRA_COMMAND = "Command";
    /**
     * Boolean extra marking intents that come from a media button; below Android O such intents
     * hold a wakeful receiver's wake lock, which onStartCommand releases.
     */
    public static final String EXTRA_MEDIA_BUTTON = "Media Button";

    /** Repeat modes as the screens cycle them: 1 repeats the song, 2 the queue, 3 neither. */
    public static final int REPEAT_ONE = 1;
    public static final int REPEAT_ALL = 2;
    public static final int REPEAT_NONE = 3;

    /**
     * One channel and one notification id for every startForeground call, so each update replaces
     * the same notification.
     */
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    /**
     * The songs in the order clients see and reorder; the play position lives in order and
     * orderPos, not here.
     */
    private final List<Song> queue = new ArrayList<>();
    /** Indices into queue in playing order: identity, or a permutation while shuffle is on. */
    private final List<Integer> order = new ArrayList<>();
    /**
     * Position in order of the current song; -1 means none, and current() and currentIndex() also
     * treat any out-of-range value as none.
     */
    private int orderPos = -1;
    private MediaPlayer player;
    /**
     * True only while player exists and has been prepared; direct player calls are guarded by it
     * or by a null check, since release() nulls the player.
     */
    private boolean prepared;
    private boolean shuffle;
    /**
     * Starts at REPEAT_NONE, so the last song of the order ends playback.
     */
    private int repeatMode = REPEAT_NONE;
    /**
     * Loaded from AppSettings in onCreate and changed later through the binder.
     */
    private boolean cleanMode;
    private boolean lockScreenEnabled;
    private boolean shakeEnabled;
    /**
     * At most one listener per concrete class; see addListener.
     */
    private final List<PlayBackListener> listeners = new ArrayList<>();
    /**
     * Only one prepared callback at a time: each registerListener call replaces the previous one.
     */
    private PreparedCallBackListener preparedListener;
    private final Random random = new Random();
    /**
     * Whether startForeground is in effect, so that updateNotification drops foreground status
     * only once when playback pauses.
     */
    private boolean foreground;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Opens the lock screen only while the option is on and a song is actually playing;
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            if (lockScreenEnabled && isPlaying()) {
                Intent lock = new Intent(context, com.branorix.lockscreen.LockScreenActivity.class);
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(lock);
            }
        }
    };

    private final FloatValueListener shakeListener = new FloatValueListener() {
        @Override
        public void onAccelerationChanged(float x, float y, float z) {
        }

        @Override
        public void onShake(float amount) {
            // A detected shake moves to the next song in the play order, wrapping at the end as
            // next() always does.
            next();
        }
    };

    private final ServiceConnection killDetection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // When the kill-detection service fires its callback, playback pauses and the
            // notification is removed, as in stopPlaying.
            if (service instanceof AppKillDetectionService.ServiceBinder) {
                ((AppKillDetectionService.ServiceBinder) service).setCallback(() -> stopPlaying());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Most calls forward to the package-private methods below; the simple getters read the fields
     * directly.
     */
    private final TimberService.Stub binder = new TimberService.Stub() {
        @Override public void reloadLibrary() { }
        @Override public void playSong(Song song) { MusicService.this.playSong(song); }
        @Override public void setQueue(List<Song> songs) { MusicService.this.setQueue(songs); }
        @Override public void registerListener(PreparedCallBackListener l) { preparedListener = l; }
        @Override public void savePlaybackState() { }
        // Appends one song at a time, so each one gets its index added at the end of order, even
        // while shuffle is on.
        @Override public void addToQueue(List<Song> songs) { for (Song s : songs) append(s); }
        /** PlayerControls.moveSong: moves the song at from to to (drag reorder). */
        @Override public void moveSong(int from, int to, Song song) { move(from, to); }
        /** PlayerControls.skipToSong: a queue row tapped, play it. */
        @Override public void playNext(Song song) { MusicService.this.playSong(song); }
        /** PlayerControls.playSong: play the song, from the queue or right after the current one. */
        @Override public void enqueue(Song song) { MusicService.this.playSong(song); }
        /** PlayerControls.addToQueue: "added to queue", appends the song. */
        @Override public void appendToQueue(Song song) { append(song); }
        /** PlayerControls.clearPlayer(ctx): clears the player. */
        @Override public void clearQueue() { clear(); }
        /** PlayerControls.resetPlayer(ctx): clears the player before a new queue is set. */
        @Override public void resetQueue() { clear(); }
        /** PlayerControls.togglePlayPause: plays or pauses. */
        @Override public void togglePlayback() { MusicService.this.togglePlayback(); }
        /** PlayerControls.pause. */
        @Override public void pause() { MusicService.this.pause(); }
        @Override public void stop() { stopPlaying(); }
        /** PlayerControls.updateSong: the song was renamed, update its copy in the queue. */
        @Override public void updateSong(Song song) { update(song); }
        @Override public boolean isPlaying() { return MusicService.this.isPlaying(); }
        /** PlayerControls.playPrevious. */
        @Override public void previous() { MusicService.this.previous(); }
        /** PlayerControls.setCleanMode: clean titles on or off. */
        @Override public void setCleanMode(boolean b) { cleanMode = b; updateNotification(); }
        /** PlayerManager.setLockScreenEnabled (Settings): the lock screen on or off. */
        @Override public void setLockScreenEnabled(boolean b) { lockScreenEnabled = b; }
        /** PlayerManager.setShakeEnabled (Settings): shake to skip on or off. */
        @Override public void setShakeEnabled(boolean b) { setShake(b); }
        /** PlayerControls.getRepeatMode: the repeat mode. */
        @Override public int getQueuePosition() { return repeatMode; }
        // Returns a fresh list, so a caller cannot change the queue or put the order indices out
        // of step through it.
        @Override public List<Song> getQueue() { return new ArrayList<>(queue); }
        /** PlayerControls.setPlaybackPosition: seek to the given milliseconds. */
        @Override public void setQueuePosition(int position) { seek(position); }
        // The long position is narrowed to int, which holds roughly 24 days of milliseconds.
        @Override public void seekTo(long position) { seek((int) position); }
        @Override public void setShuffle(boolean on) { MusicService.this.setShuffle(on); }
        @Override public boolean isShuffle() { return shuffle; }
        // Null when nothing is current, and likewise for the artist below.
        @Override public String getTitle() { Song s = current(); return s == null ? null : s.getTitle(); }
        @Override public String getArtistName() { Song s = current(); return s == null ? null : s.getArtistName(); }
        @Override public int getRepeatMode() { return repeatMode; }
        // Stored as given; onSongCompleted and previous() compare it against the REPEAT_
        // constants.
        @Override public void setRepeatMode(int mode) { repeatMode = mode; }
        /** PlayerControls.getQueueSize: the queue size. */
        @Override public int getQueueSize() { return queue.size(); }
        // 0 until start() has prepared a player; position() below follows the same rule.
        @Override public int getDuration() { return prepared ? player.getDuration() : 0; }
        /** PlayerControls.playNext: skips to the next song. */
        @Override public void next() { MusicService.this.next(); }
        @Override public void registerCallback(PlayBackListener callback) { addListener(callback); }
        @Override public boolean removeFromQueue(Song song) { return remove(song); }
        @Override public int position() { return prepared ? player.getCurrentPosition() : 0; }
        @Override public Song getCurrentSong() { return current(); }
        /** The equalizer's audio session: the current MediaPlayer's, 0 while there is none. */
        @Override public int getAudioSessionId() { return player == null ? 0 : player.getAudioSessionId(); }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Restores the saved lock-screen, shake and clean-mode choices before any client can bind.
        AppSettings settings = AppSettings.getInstance(this);
        lockScreenEnabled = settings.getLockScreenVisibility();
        setShake(settings.getShakeScreenVisibility());
        cleanMode = settings.isCleanModeOn();
        // Screen-off is delivered only to receivers registered at runtime, so it is registered
        // here and unregistered in onDestroy.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        Intent kill = new Intent(this, AppKillDetectionService.class);
        // Started as well as bound, so the kill-detection service keeps running on its own; the
        // bind hands its binder to killDetection.
        startService(kill);
        bindService(kill, killDetection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action carry no command; START_NOT_STICKY tells the system not to
        // recreate the service after killing it.
        if (intent == null || intent.getAction() == null) return START_NOT_STICKY;
        String action = intent.getAction();
        if (ACTION_START_FOREGROUND.equals(action)) {
            String command = intent.getStringExtra(EXTRA_COMMAND);
            if (command != null) handleCommand(command);
            // Below Android O a media button reaches here through a wakeful receiver, whose wake
            // lock must be released once the command has run.
            if (intent.getBooleanExtra(EXTRA_MEDIA_BUTTON, false) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        } else {
            // Notification buttons use the command itself as the intent action (see action()).
            handleCommand(action);
        }
        return START_NOT_STICKY;
    }

    private void handleCommand(String command) {
        switch (command) {
            case ACTION_PLAY: togglePlayback(); break;
            case ACTION_NEXT: next(); break;
            case ACTION_PREV: previous(); break;
            case ACTION_STOP_PLAYING: stopPlaying(); break;
            // Unknown commands are ignored.
            default: break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's registrations, stops shake listening and frees the player before the
        // service goes away.
        unregisterReceiver(screenOffReceiver);
        unbindService(killDetection);
        setShake(false);
        release();
        super.onDestroy();
    }

    private Song current() {
        // Maps the cursor through order to a queue index: with order [2, 0, 1] and orderPos 0 the
        // result is queue.get(2).
        return orderPos >= 0 && orderPos < order.size() ? queue.get(order.get(orderPos)) : null;
    }

    private int currentIndex() {
        return orderPos >= 0 && orderPos < order.size() ? order.get(orderPos) : -1;
    }

    /** Rebuilds the order keeping the song at queue index keep current (-1 for none). */
    private void rebuildOrder(int keep) {
        order.clear();
        // Every queue index except keep goes in first, so keep itself is never shuffled.
        for (int i = 0; i < queue.size(); i++) if (i != keep) order.add(i);
        if (shuffle) Collections.shuffle(order, random);
        if (keep >= 0) {
            // For a queue of 4 with keep 2: without shuffle, 0, 1, 3 get 2 inserted at index 2,
            // giving [0, 1, 2, 3] and orderPos 2. With shuffle the others might become [3, 0, 1]
            // and keep goes to the front, giving [2, 3, 0, 1] and orderPos 0, so every other song
            // still lies ahead.
            order.add(shuffle ? 0 : keep, keep);
            orderPos = shuffle ? 0 : keep;
        } else {
            // With nothing to keep, the cursor resets, so the next next() or togglePlayback starts
            // at order position 0.
            orderPos = -1;
        }
    }

    void setQueue(List<Song> songs) {
        // Releasing first stops the old song; afterwards nothing is current until a play call sets
        // the cursor.
        release();
        queue.clear();
        if (songs != null) queue.addAll(songs);
        rebuildOrder(-1);
    }

    void append(Song song) {
        if (song == null) return;
        queue.add(song);
        // The new song goes to the end of the play order even under shuffle, and orderPos stays as
        // it was.
        order.add(queue.size() - 1);
    }

    void playSong(Song song) {
        if (song == null) return;
        // indexOf matches by the Song's equals.
        int index = queue.indexOf(song);
        if (index < 0) {
            // An unknown song is inserted right after the current one, or at the front when
            // nothing is current (currentIndex() is -1), and rebuildOrder makes it current; with
            // shuffle on, this also reshuffles every other song.
            int at = currentIndex() + 1;
            queue.add(at, song);
            rebuildOrder(at);
        } else {
            // A queued song is reached by finding its queue index within order, which leaves the
            // order itself unchanged.
            orderPos = order.indexOf(index);
        }
        start();
    }

    void move(int from, int to) {
        // Indices outside the queue make the move a no-op.
        if (from < 0 || to < 0 || from >= queue.size() || to >= queue.size()) return;
        Song playing = current();
        // Removing first shifts later songs down, and to applies to the shortened list: moving 3
        // to 0 in [A, B, C, D] gives [D, A, B, C].
        queue.add(to, queue.remove(from));
        // The current song is looked up at its new index and kept current; under shuffle the rest
        // of the order is drawn afresh.
        rebuildOrder(playing == null ? -1 : queue.indexOf(playing));
    }

    void update(Song song) {
        int index = queue.indexOf(song);
        if (index < 0) return;
        queue.set(index, song);
        // The notification is rebuilt only when the updated song is the current one, since its
        // title may have changed.
        if (index == currentIndex()) updateNotification();
    }

    boolean remove(Song song) {
        int index = queue.indexOf(song);
        if (index < 0) return false;
        // State is captured before the removal, because removing shifts indices and would make
        // currentIndex() point at another song.
        boolean wasCurrent = index == currentIndex();
        boolean wasPlaying = isPlaying();
        Song playing = current();
        queue.remove(index);
        if (queue.isEmpty()) {
            // Removing the only song clears everything, which also sends onCompletion to
            // listeners.
            clear();
            return true;
        }
        if (wasCurrent) {
            // The song now at the removed index takes over, or the new last one when the tail was
            // removed: removing index 4 of five songs makes index 3 current, while removing index
            // 1 makes the former index 2, now 1, current.
            int next = Math.min(index, queue.size() - 1);
            rebuildOrder(next);
            // Playback continues on the replacement only if the removed song was playing;
            // otherwise the old player is released, so it no longer holds the removed song.
            if (wasPlaying) start(); else release();
        } else {
            // Another song was removed, so the current song is found at its shifted index; this is
            // -1 when nothing was current.
            rebuildOrder(queue.indexOf(playing));
        }
        return true;
    }

    void clear() {
        release();
        queue.clear();
        order.clear();
        orderPos = -1;
        stopForegroundNotification();
        // Listeners hear onCompletion, the same signal whether a client cleared the queue or
        // remove emptied it.
        for (PlayBackListener l : listeners()) {
            try { l.onCompletion(); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /** Shuffle on over a new queue (play all, shuffle) also starts it, at the first song of the order. */
    void setShuffle(boolean on) {
        shuffle = on;
        // Keeping the current index preserves the playing song both ways: turning shuffle off
        // restores queue order with the cursor at that song's index.
        rebuildOrder(currentIndex());
        // Applies only when nothing was current, as after setQueue or clear.
        if (on && orderPos < 0 && !queue.isEmpty()) {
            orderPos = 0;
            start();
        }
    }

    boolean isPlaying() {
        // prepared is checked first because player is null whenever it is false.
        return prepared && player.isPlaying();
    }

    /** Prepares and starts the current song; a song that cannot be played posts "Song Playing Error". */
    private void start() {
        Song song = current();
        // The previous player is released before a new one exists, so two songs never overlap; a
        // null current song therefore just stops playback.
        release();
        if (song == null) return;
        player = new MediaPlayer();
        // Set before preparing, so this player's completion always reaches onSongCompleted.
        player.setOnCompletionListener(mp -> onSongCompleted());
        try {
            player.setDataSource(song.getPath());
            // prepare() blocks the calling thread until the file is ready; any failure releases
            // the half-built player, so prepared stays false.
            player.prepare();
        } catch (Exception e) {
            Log.e("MusicService", "cannot play " + song.getPath(), e);
            release();
            EventBusProvider.getBus().post("Song Playing Error");
            return;
        }
        // prepared is set before the callback, so a listener that asks the binder for duration or
        // position already gets real values.
        prepared = true;
        if (preparedListener != null) {
            try { preparedListener.onPrepared(); } catch (Exception e) { e.printStackTrace(); }
        }
        player.start();
        try {
            // Recording the song as recently played is best effort; a database failure does not
            // stop playback.
            RecentlyPlayedDBHelper.getInstance(this).addRecentSong(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each listener runs on a copy of the list and inside its own try, so one throwing
        // listener does not stop the others.
        for (PlayBackListener l : listeners()) {
            try {
                l.onSongChanged(song);
                l.onPlaybackStarted();
            } catch (Exception e) { e.printStackTrace(); }
        }
        // Comes last because updateNotification shows nothing unless the player is already
        // playing.
        updateNotification();
    }

    private void release() {
        // Calling it again with no player only clears prepared.
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void onSongCompleted() {
        // Repeat-one restarts the same order position with a fresh player.
        if (repeatMode == REPEAT_ONE) {
            start();
        } else if (orderPos + 1 < order.size() || repeatMode == REPEAT_ALL) {
            // More songs remain, or repeat-all lets next() wrap: with three songs and orderPos 2,
            // next() goes to 0.
            next();
        } else {
            // At the end of the order with no repeat, the finished player stays prepared and the
            // cursor stays on the last song, so togglePlayback can start it again with
            // player.start().
            stopForegroundNotification();
            for (PlayBackListener l : listeners()) {
                try { l.onPlaybackStopped(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }

    void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else if (prepared) {
            player.start();
            for (PlayBackListener l : listeners()) {
                try { l.onPlaybackResumed(); } catch (Exception e) { e.printStackTrace(); }
            }
            updateNotification();
        } else if (!queue.isEmpty()) {
            // Nothing current yet, as after setQueue: playback starts from the first song of the
            // order.
            if (orderPos < 0) orderPos = 0;
            start();
        }
    }

    void pause() {
        // A no-op when already paused or unprepared, so listeners hear only real pauses.
        if (!isPlaying()) return;
        player.pause();
        for (PlayBackListener l : listeners()) {
            try { l.onPlaybackPaused(); } catch (Exception e) { e.printStackTrace(); }
        }
        updateNotification();
    }

    /** Stops playing, as the sleep timer, the notification and the media button's stop ask. */
    void stopPlaying() {
        // The player stays prepared at its position, so play resumes where it stopped.
        pause();
        stopForegroundNotification();
    }

    void next() {
        if (order.isEmpty()) return;
        // Wraps whatever the repeat mode; from -1, with nothing current, it lands on 0.
        orderPos = (orderPos + 1) % order.size();
        start();
    }

    void previous() {
        if (order.isEmpty()) return;
        // At the first song it wraps to the last only under repeat-all; otherwise the first song
        // restarts.
        if (orderPos > 0) orderPos--;
        else if (repeatMode == REPEAT_ALL) orderPos = order.size() - 1;
        else orderPos = 0;
        // Always restarts with a fresh player, even when orderPos did not change.
        start();
    }

    void seek(int ms) {
        // Seeks made before a song is prepared are dropped.
        if (prepared) player.seekTo(ms);
    }

    void setShake(boolean on) {
        shakeEnabled = on;
        // Turning it on without a sensor only records the flag; turning it off always stops
        // listening.
        if (on && ShakeDetector.isSensorAvailable(this)) {
            ShakeDetector.startListening(shakeListener);
        } else if (!on) {
            ShakeDetector.stopListening();
        }
    }

    private void addListener(PlayBackListener listener) {
        if (listener == null) return;
        // One listener per kind: a screen's new connector replaces the one of its kind before it.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            // Matching is by exact runtime class, so subclasses count as different kinds.
            if (listeners.get(i).getClass() == listener.getClass()) listeners.remove(i);
        }
        listeners.add(listener);
    }

    private List<PlayBackListener> listeners() {
        // Callbacks iterate this copy, so a listener that registers another during a callback
        // cannot cause a ConcurrentModificationException.
        return new ArrayList<>(listeners);
    }

    private PendingIntent action(String action) {
        // All four buttons share one request code; their differing actions keep the PendingIntents
        // distinct.
        Intent intent = new Intent(this, MusicService.class).setAction(action);
        // request code 1: code 0 with stop_playing is the sleep timer's alarm, which the sleep
        // timer and now playing look up and cancel
        return PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void updateNotification() {
        Song song = current();
        // With no current song the notification is left as it is.
        if (song == null) return;
        if (!isPlaying()) {
            if (foreground) {
                // Paused: foreground status is dropped, but false keeps the notification showing.
                stopForeground(false);
                foreground = false;
            }
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; low importance keeps the notification silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Clean mode changes only the notification's title; the queued song keeps its own.
        String title = cleanMode ? com.branorix.util.AppUtils.cleanTitle(song.getTitle()) : song.getTitle();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.play)
                .setContentTitle(title)
                .setContentText(song.getArtistName())
                .setOngoing(true)
                .addAction(R.drawable.ic_backward_arrows_black, getString(R.string.playback_prev), action(ACTION_PREV))
                .addAction(R.drawable.pause, getString(R.string.playback_pause), action(ACTION_PLAY))
                .addAction(R.drawable.ic_forward_button_black, getString(R.string.playback_next), action(ACTION_NEXT))
                .addAction(R.drawable.ic_clear_all_white, getString(R.string.playback_stop), action(ACTION_STOP_PLAYING))
                .build();
        // Repeated calls with the same id update the one notification in place.
        startForeground(NOTIFICATION_ID, notification);
        foreground = true;
    }

    private void stopForegroundNotification() {
        // true removes the notification as well.
        stopForeground(true);
        foreground = false;
    }
}
