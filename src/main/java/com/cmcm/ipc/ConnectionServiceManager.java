/*
 * Binder interface for one cross-process call, queryState, which returns an int. Stub is the
 * service side: a service subclasses it and implements queryState, and onTransact unpacks incoming
 * calls. Proxy is the client side and turns each call into a transaction on a remote binder;
 * asInterface picks between the two.
 */
package com.cmcm.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnectionServiceManager extends IInterface {
    int queryState() throws RemoteException;

    public static abstract class Stub extends Binder implements ConnectionServiceManager {
        private static class Proxy implements ConnectionServiceManager {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            public int queryState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The order here must mirror onTransact: the token goes first, then
                    // readException rethrows any remote failure before the int is read. Flags 0
                    // make the call wait for the reply.
                    data.writeInterfaceToken(ConnectionServiceManager.DESCRIPTOR);
                    this.binder.transact(TRANSACTION_QUERY_STATE, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Parcels come from a shared pool and go back to it even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.binder;
            }
        }

        public Stub() {
            attachInterface(this, ConnectionServiceManager.DESCRIPTOR);
        }

        public static ConnectionServiceManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process, attachInterface has registered the stub, so the local object is
            // returned and calls skip parceling; otherwise calls go through a Proxy.
            IInterface localInterface = binder.queryLocalInterface(ConnectionServiceManager.DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof ConnectionServiceManager)) ? new Proxy(binder) : (ConnectionServiceManager) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_QUERY_STATE:
                    // Rejects a call whose token names a different interface by throwing
                    // SecurityException.
                    data.enforceInterface(ConnectionServiceManager.DESCRIPTOR);
                    int state = queryState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                // The platform's interface-descriptor query. It replies with DESCRIPTOR and reads no
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(ConnectionServiceManager.DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static final String DESCRIPTOR = "com.cmcm.aidl.IConnectionServiceManager";
    public static final int TRANSACTION_QUERY_STATE = 1;
}
