/*
 * Defines a one-method Binder interface for passing a Bundle across processes. Stub is the
 * receiving side: it unpacks an incoming transaction and calls callback on the local
 * implementation. Proxy is the sending side: it marshals the Bundle into a Parcel and waits on
 * transact. asInterface picks between the two.
 */
package com.cmcc.hysso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCCallback extends IInterface {
    public abstract void callback(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IPCCallback {
        private static final String DESCRIPTOR = "com.cmcc.hysso.service.IPCCallback";
        static final int TRANSACTION_callback = 1;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface hand this object straight
            // back to asInterface when the caller is in the same process.
            attachInterface(this, "com.cmcc.hysso.service.IPCCallback");
        }

        public static IPCCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.cmcc.hysso.service.IPCCallback");
            // With no local match, the binder lives in another process, so calls are wrapped in a
            // Proxy that goes through transact.
            if (iin == null || !(iin instanceof IPCCallback)) {
                return new Proxy(obj);
            }
            return (IPCCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle _arg0;
            switch (code) {
                case TRANSACTION_callback:
                    data.enforceInterface("com.cmcc.hysso.service.IPCCallback");
                    _arg0 = null;
                    // The leading int is the presence flag written by Proxy.callback. A value of 0
                    // means the sender passed null; any other value means a Bundle follows.
                    if (data.readInt() != 0) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    callback(_arg0);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.cmcc.hysso.service.IPCCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPCCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.cmcc.hysso.service.IPCCallback";
            }

            @Override
            public void callback(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.cmcc.hysso.service.IPCCallback");
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call, so the caller waits for the remote
                    // onTransact, and readException rethrows any exception recorded in the reply.
                    this.mRemote.transact(Stub.TRANSACTION_callback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are returned to the pool in finally, including when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
