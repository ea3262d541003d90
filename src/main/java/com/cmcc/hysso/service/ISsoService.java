/*
 * Declares the Binder interface for sending a request Bundle to the service together with an
 * IPCCallback. It uses the same Stub/Proxy arrangement as IPCCallback. The Proxy writes the
 * interface token, a presence flag with the Bundle, and then the callback's binder, and the Stub
 * reads them back in that order. The method returns nothing, so any data going back to the caller
 * must travel through the IPCCallback argument.
 */
package com.cmcc.hysso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISsoService extends IInterface {
    public abstract void callback(Bundle bundle, IPCCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ISsoService {
        private static final String DESCRIPTOR = "com.cmcc.hysso.service.ISsoService";
        static final int TRANSACTION_callback = 1;

        public Stub() {
            attachInterface(this, "com.cmcc.hysso.service.ISsoService");
        }

        public static ISsoService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.cmcc.hysso.service.ISsoService");
            if (iin == null || !(iin instanceof ISsoService)) {
                return new Proxy(obj);
            }
            return (ISsoService) iin;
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
                    data.enforceInterface("com.cmcc.hysso.service.ISsoService");
                    _arg0 = null;
                    // These reads must mirror Proxy.callback exactly: flag, optional Bundle, then
                    // binder. Changing the order on either side would misparse the parcel.
                    if (data.readInt() != 0) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    // asInterface gives null when the sender wrote no callback, a Proxy when the
                    // callback lives in another process, or the object itself within the same
                    // process.
                    callback(_arg0, IPCCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // This answers the framework's descriptor query; any other code falls through to
                // Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.cmcc.hysso.service.ISsoService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISsoService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.cmcc.hysso.service.ISsoService";
            }

            @Override
            public void callback(Bundle bundle, IPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.cmcc.hysso.service.ISsoService");
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which the receiving Stub turns
                    // back into a null IPCCallback.
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // Flag 0 blocks the caller until the service's onTransact has returned.
                    this.mRemote.transact(Stub.TRANSACTION_callback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
