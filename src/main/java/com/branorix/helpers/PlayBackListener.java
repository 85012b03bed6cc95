/*
 * Declares playback event callbacks together with hand-written Binder plumbing, so one process can
 * tell another about playback changes. A holder of an IBinder calls
 * PlayBackListenerStub.asInterface. It returns the local implementation when the binder lives in
 * the same process and otherwise wraps the binder in PlayBackListenerProxy. Each proxy method
 * writes the descriptor token, plus a Song for onSongChanged, into a Parcel and transacts a fixed
 * code. The receiving stub's onTransact checks the token, decodes the arguments and calls the
 * matching abstract method. Codes 1 to 7 and the Song layout must stay identical on both sides.
 */
package com.branorix.helpers;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PlayBackListener extends IInterface {

    void onCompletion() throws RemoteException;

    void onSongChanged(Song song) throws RemoteException;

    /**
     * Unlike the other callbacks, this one declares no RemoteException, because the proxy catches
     * that exception internally.
     */
    void onSongPrepared();

    void onPlaybackStopped() throws RemoteException;

    void onPlaybackStarted() throws RemoteException;

    void onPlaybackPaused() throws RemoteException;

    void onPlaybackResumed() throws RemoteException;

    /**
     * Receiving side: subclasses implement the callbacks, and the Binder runtime delivers incoming
     * transactions to them through onTransact.
     */
    abstract class PlayBackListenerStub extends Binder implements PlayBackListener {

        public PlayBackListenerStub() {
            // Registering under the descriptor is what lets queryLocalInterface in asInterface
            // hand this object straight back to in-process callers.
            this.attachInterface(this, "com.branorix.helpers.PlayBackListener");
        }

        /**
         * A null binder gives null. The instanceof check means a local object registered under
         * this descriptor but of another type is wrapped in a proxy instead of being cast.
         */
        public static PlayBackListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.branorix.helpers.PlayBackListener");
                return (PlayBackListener) ((iInterface != null && iInterface instanceof PlayBackListener) ? iInterface : new PlayBackListenerProxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes map as 1 started, 2 paused, 3 resumed, 4 stopped, 5 completion, 6 prepared and
            // 7 song changed. These are the numbers each proxy method sends, and they do not
            // follow the interface's declaration order, so reordering the methods must not
            // renumber them.
            switch (code) {
                case 1:
                    // Throws a SecurityException unless the parcel starts with the same descriptor
                    // token that the proxy writes.
                    data.enforceInterface("com.branorix.helpers.PlayBackListener");
                    this.onPlaybackStarted();
                    // Marks the reply as successful, so the proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.branorix.helpers.PlayBackListener");
                    this.onPlaybackPaused();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.branorix.helpers.PlayBackListener");
                    this.onPlaybackResumed();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.branorix.helpers.PlayBackListener");
                    this.onPlaybackStopped();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.branorix.helpers.PlayBackListener");
                    this.onCompletion();
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.branorix.helpers.PlayBackListener");
                    this.onSongPrepared();
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.branorix.helpers.PlayBackListener");
                    Song song;
                    // The leading int is a presence flag. 0 means the sender passed null; any
                    // other value means a Song body follows, matching the 1 or 0 that the proxy
                    // writes.
                    if (data.readInt() != 0) {
                        song = Song.CREATOR.createFromParcel(data);
                    } else {
                        song = null;
                    }

                    this.onSongChanged(song);
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.branorix.helpers.PlayBackListener");
                    return true;
                default:
                    // Unrecognised codes are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sending side, used when the listener lives behind a binder in another process; each call
         * becomes a transaction on the stored binder.
         */
        private static class PlayBackListenerProxy implements PlayBackListener {
            private IBinder mRemote;

            PlayBackListenerProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onPlaybackStarted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.branorix.helpers.PlayBackListener");
                    // Flag 0 makes this a blocking call that waits until the remote onTransact has
                    // run and filled the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows on this side any exception that the remote side recorded in the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in every outcome, including when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onPlaybackPaused() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.branorix.helpers.PlayBackListener");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onPlaybackResumed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.branorix.helpers.PlayBackListener");
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onPlaybackStopped() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.branorix.helpers.PlayBackListener");
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onCompletion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.branorix.helpers.PlayBackListener");
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onSongPrepared() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.branorix.helpers.PlayBackListener");
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onSongChanged(Song song) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.branorix.helpers.PlayBackListener");
                    // Writes the presence flag that case 7 reads before the Song body; a flag of 0
                    // on its own encodes null.
                    if (song != null) {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }


    }
}
