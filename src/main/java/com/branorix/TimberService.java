/*
 * Defines the remote interface of a music playback service and the Binder plumbing that carries
 * its calls between processes. A client turns a service binder into a TimberService with
 * Stub.asInterface: inside the same process it gets the service's own Stub object and calls it
 * directly, otherwise it gets a Proxy that writes the interface token and arguments into a Parcel
 * and sends them under a numeric transaction code. On the service side Stub.onTransact checks that
 * token, reads the arguments back in the order the Proxy wrote them, calls the abstract method the
 * concrete service implements, then writes a status header and any result into the reply. The
 * transaction codes and the field order of each call are the shared contract, so both ends must be
 * built from matching definitions.
 */
package com.branorix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.branorix.helpers.PlayBackListener;
import com.branorix.helpers.PreparedCallBackListener;
import com.branorix.helpers.Song;

import java.util.List;

/**
 * Methods that declare RemoteException can fail in transport when reached through a Proxy, because
 * the underlying binder transaction can throw; the methods without that clause cannot report such
 * a failure through this interface.
 */
public interface TimberService extends IInterface {


    void reloadLibrary();

    void playSong(Song song);

    /**
     * The list crosses as a typed list, and the receiving Stub rebuilds it with
     * createTypedArrayList, so in a cross-process call the implementation gets a new list and new
     * Song objects, not the caller's. A null list is encoded as a length of -1 and arrives as
     * null.
     */
    void setQueue(List<Song> songList) throws RemoteException;

    void registerListener(PreparedCallBackListener preparedCallBackListener);

    void savePlaybackState();

    void addToQueue(List<Song> songList) throws RemoteException;

    /**
     * from and to are sent as plain ints with no bounds check in this plumbing, so any range rule
     * belongs to the implementation.
     */
    void moveSong(int from, int to, Song song) throws RemoteException;

    void playNext(Song song) throws RemoteException;

    void enqueue(Song song) throws RemoteException;

    void appendToQueue(Song song) throws RemoteException;

    void clearQueue() throws RemoteException;

    void resetQueue() throws RemoteException;

    void togglePlayback() throws RemoteException;

    void pause() throws RemoteException;

    void stop();

    void updateSong(Song song) throws RemoteException;

    /**
     * Booleans travel as an int, 1 for true and 0 for false, and readers treat any nonzero value
     * as true.
     */
    boolean isPlaying() throws RemoteException;

    void previous() throws RemoteException;

    void setCleanMode(boolean b) throws RemoteException;

    void setLockScreenEnabled(boolean b) throws RemoteException;

    void setShakeEnabled(boolean b) throws RemoteException;

    int getQueuePosition() throws RemoteException;

    List<Song> getQueue() throws RemoteException;

    void setQueuePosition(int position) throws RemoteException;

    /**
     * The position is written with writeLong, so the full 64-bit value survives the trip, while
     * getDuration and position() come back as int.
     */
    void seekTo(long position) throws RemoteException;

    void setShuffle(boolean shuffling) throws RemoteException;

    boolean isShuffle() throws RemoteException;

    String getTitle();

    String getArtistName();

    int getRepeatMode() throws RemoteException;

    int getQueueSize() throws RemoteException;

    int getDuration() throws RemoteException;

    void next() throws RemoteException;

    /**
     * Only the callback's binder crosses the wire, not a copy of the object, so the service holds
     * a live reference it can call back through.
     */
    void registerCallback(PlayBackListener callback) throws RemoteException;

    /**
     * Of the queue-changing calls, this is the one whose reply carries a result, a boolean encoded
     * as 1 or 0.
     */
    boolean removeFromQueue(Song song) throws RemoteException;

    int position() throws RemoteException;

    /**
     * May return null; the reply then holds only a 0 marker and no Song fields.
     */
    Song getCurrentSong() throws RemoteException;

    void setRepeatMode(int mode) throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    /**
     * A concrete service extends Stub and supplies the TimberService methods; Stub supplies the
     * binder identity, the dispatch of incoming codes, and asInterface for clients.
     */
    public abstract static class Stub extends Binder implements TimberService {

        /**
         * This token is written first by the Proxy and checked by enforceInterface, and it is also
         * the key the constructor registers for queryLocalInterface. It need not match the Java
         * type name; only equality between the two ends counts.
         */
        private static final String DESCRIPTOR = "com.branorix.ITimberService";

        public Stub() {
            // attachInterface stores this object under DESCRIPTOR, so a queryLocalInterface on
            // this binder in the same process returns the Stub itself and asInterface can skip the
            // Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * These codes are the wire protocol, since a call is matched to its case only by this
         * number. They run from FIRST_CALL_TRANSACTION (1) to FIRST_CALL_TRANSACTION + 36, so
         * setShakeEnabled is 37. If the two ends are built with different numbering, renumbering or
         * reusing a code silently routes calls to the wrong method. Add new calls at the next
         * unused offset, +37.
         */
        static final int TRANSACTION_clearQueue = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_resetQueue = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_playSong = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setQueue = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_addToQueue = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_playNext = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_togglePlayback = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_position = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getQueue = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getCurrentSong = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setQueuePosition = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getQueuePosition = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setShuffle = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_isShuffle = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_removeFromQueue = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_enqueue = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_appendToQueue = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getRepeatMode = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_moveSong = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getQueueSize = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_next = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_previous = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_reloadLibrary = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_getTitle = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_getArtistName = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_savePlaybackState = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_updateSong = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_setCleanMode = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setLockScreenEnabled = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_setShakeEnabled = IBinder.FIRST_CALL_TRANSACTION + 36;
        /**
         * setRepeatMode and getAudioSessionId take offsets 37 and 38, so the highest code in use
         * is FIRST_CALL_TRANSACTION + 38 and the next free offset is 39.
         */
        static final int TRANSACTION_setRepeatMode = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_getAudioSessionId = IBinder.FIRST_CALL_TRANSACTION + 38;

        /**
         * Convert IBinder into interface object
         */
        public static TimberService asInterface(IBinder obj) {
            // A null binder gives a null interface, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // For a binder owned by this process this yields the object attached in the
            // constructor; for a binder living in another process it yields null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps a local object registered under the same descriptor but of
            // another type from being cast, which would fail with ClassCastException.
            if (((iin != null) && (iin instanceof TimberService))) {
                return ((TimberService) iin);
            }
            // Each call builds a new Proxy around the binder; the Proxy keeps no state but the
            // binder, so repeated calls give equal but distinct wrappers.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the object handed to clients is this instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query; it carries no token, so it is answered before
                // any enforceInterface and simply returns DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_clearQueue: {
                    // enforceInterface consumes the token the Proxy wrote first and throws
                    // SecurityException if it differs from DESCRIPTOR, so no argument is read for
                    // a caller speaking another interface; it also leaves the read position at the
                    // first argument.
                    data.enforceInterface(DESCRIPTOR);
                    clearQueue();
                    // The status header must precede any result, because the Proxy calls
                    // readException before reading a return value; writing the result first would
                    // make the client misread it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    resetQueue();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playSong: {
                    data.enforceInterface(DESCRIPTOR);
                    Song _arg0;
                    // A leading int flags presence: nonzero means Song fields follow, 0 means null
                    // and nothing follows. For example, a Proxy that writes 1 and then the fields
                    // yields a rebuilt Song, while a lone 0 yields null.
                    if ((0 != data.readInt())) {
                        _arg0 = Song.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    playSong(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Song> _arg0;
                    // createTypedArrayList reads the count and then each element with its own
                    // presence marker; a count of -1 gives a null list, so setQueue can receive
                    // null.
                    _arg0 = data.createTypedArrayList(Song.CREATOR);
                    setQueue(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addToQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Song> _arg0;
                    _arg0 = data.createTypedArrayList(Song.CREATOR);
                    addToQueue(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playNext: {
                    data.enforceInterface(DESCRIPTOR);
                    Song _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Song.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    playNext(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_togglePlayback: {
                    data.enforceInterface(DESCRIPTOR);
                    togglePlayback();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // Read with readLong to match the Proxy's writeLong; reading an int here would
                    // take only half the value and shift every later read.
                    _arg0 = data.readLong();
                    seekTo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getDuration();
                    reply.writeNoException();
                    // The int result follows the status header; a void call writes only the
                    // header.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_position: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = position();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isPlaying();
                    reply.writeNoException();
                    // true is sent as 1 and false as 0, matching the Proxy's 0 != readInt test.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Song> _result = getQueue();
                    reply.writeNoException();
                    // writeTypedList writes the count and then each Song with a presence marker,
                    // or -1 for a null list, which the Proxy's createTypedArrayList turns back
                    // into null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getCurrentSong: {
                    data.enforceInterface(DESCRIPTOR);
                    Song _result = getCurrentSong();
                    reply.writeNoException();
                    // The same presence marker as for arguments: 1 followed by the Song's fields,
                    // or a lone 0 when there is no current song.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel the object is a return
                        // value rather than an argument; any effect of that flag is up to Song's
                        // own implementation.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setQueuePosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    setQueuePosition(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getQueuePosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getQueuePosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setShuffle: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Any nonzero int is read as true, so a peer writing 2 would still enable
                    // shuffle.
                    _arg0 = (0 != data.readInt());
                    setShuffle(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isShuffle: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isShuffle();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeFromQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    Song _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Song.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The result follows the status header as 1 or 0, which the Proxy turns back
                    // into a boolean.
                    boolean _result = removeFromQueue(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enqueue: {
                    data.enforceInterface(DESCRIPTOR);
                    Song _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Song.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    enqueue(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_appendToQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    Song _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Song.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    appendToQueue(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRepeatMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getRepeatMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_moveSong: {
                    // Arguments are read in exactly the order the Proxy wrote them: from, then
                    // to, then the Song marker and fields. Swapping the two ints on only one
                    // side would not fail; it would just exchange the values.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    Song _arg2;
                    if ((0 != data.readInt())) {
                        _arg2 = Song.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    moveSong(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayBackListener _arg0;
                    // readStrongBinder returns the binder the Proxy wrote, or null when the Proxy
                    // was given a null callback; that value goes straight to
                    // PlayBackListenerStub.asInterface.
                    _arg0 = PlayBackListener.PlayBackListenerStub.asInterface(data.readStrongBinder());
                    registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    PreparedCallBackListener _arg0;
                    // The listener arrives as a binder and is wrapped by
                    // PreparedCallBackListenerStub.asInterface, the same pattern as
                    // registerCallback.
                    _arg0 = PreparedCallBackListener.PreparedCallBackListenerStub.asInterface(data.readStrongBinder());
                    registerListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getQueueSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getQueueSize();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_next: {
                    data.enforceInterface(DESCRIPTOR);
                    next();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_previous: {
                    data.enforceInterface(DESCRIPTOR);
                    previous();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reloadLibrary: {
                    data.enforceInterface(DESCRIPTOR);
                    reloadLibrary();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getTitle();
                    reply.writeNoException();
                    // writeString accepts null, and the reading side gets null back, so a missing
                    // title needs no marker int.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getArtistName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getArtistName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_savePlaybackState: {
                    data.enforceInterface(DESCRIPTOR);
                    savePlaybackState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateSong: {
                    data.enforceInterface(DESCRIPTOR);
                    Song _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Song.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    updateSong(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCleanMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    setCleanMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLockScreenEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    setLockScreenEnabled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setShakeEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    setShakeEnabled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRepeatMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The mode int is passed through unchanged; which values are valid is decided
                    // by the implementation.
                    setRepeatMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAudioSessionId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getAudioSessionId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not handled here go to Binder.onTransact, which answers the framework's own
            // codes and returns false for unknown ones, so a call sent with a code missing from
            // this switch does nothing here.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service binder belongs to another process; its
         * methods that transact follow one shape: obtain Parcels, write token and arguments,
         * transact, read status and result, recycle.
         */
        private static class Proxy implements TimberService {
            /**
             * The only state a Proxy holds; it caches nothing, so every getter that transacts
             * makes a fresh round trip to the service.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void previous() throws RemoteException {
                // Parcels come from a shared pool, and the finally block returns both to it even
                // when transact or readException throws, so no path leaks them.
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be the first thing written, because enforceInterface on the
                    // Stub side reads it before any argument.
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call, so the thread blocks until the service's
                    // onTransact has run and filled the reply.
                    mRemote.transact(TRANSACTION_previous, _dataIn, _reply, 0);
                    // readException consumes the status header and rethrows an exception the
                    // service reported, so a failure on the service side surfaces here instead of
                    // passing silently.
                    _reply.readException();
                } finally {
                    // The reply is recycled before the data Parcel; both are released only after
                    // the status has been read, since a recycled Parcel must not be read again.
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void reloadLibrary() {

            }

            /**
             * Playback commands
             */
            @Override
            public void clearQueue() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // Like every no-argument command here, the data Parcel holds only the token;
                    // the transaction code alone selects the operation.
                    mRemote.transact(TRANSACTION_clearQueue, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void resetQueue() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_resetQueue, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void playSong(Song song) {

            }

            @Override
            public void playNext(Song song) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // The presence marker lets null cross the wire: 1 followed by the fields for a
                    // song, a single 0 for null, exactly as the Stub reads it.
                    if ((song != null)) {
                        _dataIn.writeInt(1);
                        // Flag 0 marks the Song as an argument rather than a return value, unlike
                        // the PARCELABLE_WRITE_RETURN_VALUE used when the Stub returns a Song.
                        song.writeToParcel(_dataIn, 0);
                    } else {
                        _dataIn.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_playNext, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void enqueue(Song song) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    if ((song != null)) {
                        _dataIn.writeInt(1);
                        song.writeToParcel(_dataIn, 0);
                    } else {
                        _dataIn.writeInt(0);
                    }
                    // enqueue, appendToQueue and playNext send identical payloads; only the
                    // transaction code tells the service which operation to run.
                    mRemote.transact(TRANSACTION_enqueue, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void appendToQueue(Song song) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    if ((song != null)) {
                        _dataIn.writeInt(1);
                        song.writeToParcel(_dataIn, 0);
                    } else {
                        _dataIn.writeInt(0);
                    }
                    // Same wire shape as enqueue; a code mix-up between the two would run the
                    // other operation without any error.
                    mRemote.transact(TRANSACTION_appendToQueue, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void moveSong(int from, int to, Song song) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // From and to are written before the Song marker, matching the
                    // Stub's read order.
                    _dataIn.writeInt(from);
                    _dataIn.writeInt(to);
                    if ((song != null)) {
                        _dataIn.writeInt(1);
                        song.writeToParcel(_dataIn, 0);
                    } else {
                        _dataIn.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_moveSong, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void togglePlayback() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_togglePlayback, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_pause, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void savePlaybackState() {

            }

            @Override
            public void updateSong(Song song) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    if ((song != null)) {
                        _dataIn.writeInt(1);
                        song.writeToParcel(_dataIn, 0);
                    } else {
                        _dataIn.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_updateSong, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void stop() {

            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isPlaying, _dataIn, _reply, 0);
                    _reply.readException();
                    // If the service threw, readException throws first and _result is never
                    // assigned, so control leaves through the finally block without reaching the
                    // return.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                // Returned after the finally block, by which point the value has already been
                // copied out of the recycled reply.
                return _result;
            }

            @Override
            public void setQueue(List<Song> songList) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the count and then, per element, 1 plus its fields or
                    // 0 for a null entry. For example, two songs give 2, 1, fields, 1, fields; a
                    // null list gives just -1.
                    _dataIn.writeTypedList(songList);
                    mRemote.transact(TRANSACTION_setQueue, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void addToQueue(List<Song> songlist) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // Same encoding as setQueue; the Stub reads it with createTypedArrayList
                    // before calling addToQueue.
                    _dataIn.writeTypedList(songlist);
                    mRemote.transact(TRANSACTION_addToQueue, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void setCleanMode(boolean on) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // true becomes 1 and false 0, matching the Stub's 0 != readInt decoding.
                    _dataIn.writeInt(((on) ? (1) : (0)));
                    mRemote.transact(TRANSACTION_setCleanMode, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void setLockScreenEnabled(boolean enabled) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    _dataIn.writeInt(((enabled) ? (1) : (0)));
                    mRemote.transact(TRANSACTION_setLockScreenEnabled, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void setShakeEnabled(boolean enabled) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    _dataIn.writeInt(((enabled) ? (1) : (0)));
                    mRemote.transact(TRANSACTION_setShakeEnabled, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void setRepeatMode(int mode) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // The mode is written as given, with no range check on this side.
                    _dataIn.writeInt(mode);
                    mRemote.transact(TRANSACTION_setRepeatMode, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public int getAudioSessionId() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAudioSessionId, _dataIn, _reply, 0);
                    _reply.readException();
                    // The int is read inside try, and the finally block recycles both Parcels
                    // before the already-read value reaches the caller, so returning from inside
                    // try is sound.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public int getQueuePosition() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getQueuePosition, _dataIn, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                return _result;
            }

            @Override
            public List<Song> getQueue() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<Song> _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getQueue, _dataIn, _reply, 0);
                    _reply.readException();
                    // A new list is built from the reply, so changing it does not affect the
                    // service's queue; a -1 count from a null queue gives null.
                    _result = _reply.createTypedArrayList(Song.CREATOR);
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                return _result;
            }

            @Override
            public void setQueuePosition(int position) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    _dataIn.writeInt(position);
                    mRemote.transact(TRANSACTION_setQueuePosition, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void seekTo(long position) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // writeLong uses eight bytes; the Stub must read with readLong, or every later
                    // read in that Parcel shifts.
                    _dataIn.writeLong(position);
                    mRemote.transact(TRANSACTION_seekTo, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public void setShuffle(boolean shuffling) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    _dataIn.writeInt(((shuffling) ? (1) : (0)));
                    mRemote.transact(TRANSACTION_setShuffle, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public boolean isShuffle() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isShuffle, _dataIn, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeFromQueue(Song song) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    if ((song != null)) {
                        _dataIn.writeInt(1);
                        song.writeToParcel(_dataIn, 0);
                    } else {
                        _dataIn.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_removeFromQueue, _dataIn, _reply, 0);
                    _reply.readException();
                    // A nonzero reply int means true; as with the other getters, the value is read
                    // only after readException confirms no failure.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                return _result;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getArtistName() {
                return null;
            }

            @Override
            public int getRepeatMode() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRepeatMode, _dataIn, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                return _result;
            }

            @Override
            public int getQueueSize() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getQueueSize, _dataIn, _reply, 0);
                    _reply.readException();
                    // getQueueSize and getQueue are separate round trips, so their results need
                    // not agree if the queue changes between the two calls.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                return _result;
            }

            @Override
            public int getDuration() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDuration, _dataIn, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                return _result;
            }

            @Override
            public int position() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_position, _dataIn, _reply, 0);
                    _reply.readException();
                    // position() and getQueuePosition() use different codes, 10 and 15, and the
                    // Stub calls different methods for them, so one cannot stand in for the other.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                return _result;
            }

            @Override
            public void next() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_next, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
            }

            @Override
            public Song getCurrentSong() throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Song _result;
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrentSong, _dataIn, _reply, 0);
                    _reply.readException();
                    // A 0 marker means the service had no current song, and no Song fields follow.
                    if ((0 != _reply.readInt())) {
                        // createFromParcel reads the fields in the order Song.writeToParcel wrote
                        // them on the service side, so both ends need the same Song layout.
                        _result = Song.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }
                return _result;
            }

            /**
             * Listerner stuff
             */
            @Override
            public void registerCallback(PlayBackListener callback) throws RemoteException {
                Parcel _dataIn = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _dataIn.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongBinder sends a reference to the callback's binder, so the service
                    // can later call back into this process; a null callback becomes a null
                    // binder.
                    _dataIn.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(TRANSACTION_registerCallback, _dataIn, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _dataIn.recycle();
                }


            }

            @Override
            public void registerListener(PreparedCallBackListener preparedCallBackListener) {

            }
        }
    }
}
