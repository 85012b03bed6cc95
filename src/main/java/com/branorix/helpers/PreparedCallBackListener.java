/*
 * Provides a one-method Binder callback, onPrepared, with the same stub and proxy pairing as the
 * other listener. asInterface returns the local stub for in-process callers and otherwise wraps
 * the binder in a proxy. The proxy's onPrepared sends transaction code 1 with the descriptor token
 * and waits for the reply. The stub checks that token and then calls onPrepared.
 */
package com.branorix.helpers;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PreparedCallBackListener extends IInterface {

    void onPrepared() throws RemoteException;

    /**
     * Receiving side: subclasses implement onPrepared and are reached through onTransact.
     */
    abstract class PreparedCallBackListenerStub extends Binder implements PreparedCallBackListener {

        public PreparedCallBackListenerStub() {
            attachInterface(this, "com.branorix.helpers.PreparedCallBackListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only transaction handled here, so the proxy must send the same number;
            // anything else goes to Binder's default handling.
            if (code == 1) {
                data.enforceInterface("com.branorix.helpers.PreparedCallBackListener");
                onPrepared();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static PreparedCallBackListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.branorix.helpers.PreparedCallBackListener");
                // In-process callers get the stub itself with no parceling; other callers get a
                // proxy around the binder.
                return (PreparedCallBackListener) ((iInterface != null && iInterface instanceof PreparedCallBackListener) ? iInterface : new PreparedCallBackListenerProxy(obj));
            }
        }

        private static class PreparedCallBackListenerProxy implements PreparedCallBackListener {
            private IBinder mRemote;

            PreparedCallBackListenerProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onPrepared() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.branorix.helpers.PreparedCallBackListener");
                    // Flag 0 makes this a blocking call; readException then rethrows any exception
                    // the receiver recorded.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }

    }
}
