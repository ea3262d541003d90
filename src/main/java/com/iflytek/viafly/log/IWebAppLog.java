/*
 * Defines a Binder interface for a logging service, together with its stub and proxy. A client
 * turns the service's IBinder into an IWebAppLog with Stub.asInterface. In the same process it
 * gets the service object itself; otherwise it gets a Proxy that writes the interface token and
 * arguments into a Parcel and calls transact with a method code. Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the implementation and writes an exception marker
 * plus any result. Both sides must agree on DESCRIPTOR, each code and the order and type of every
 * field.
 */
package com.iflytek.viafly.log;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL web app日志服务
 */
public interface IWebAppLog extends IInterface {

  /**
   * 附加Minisite一条日志，供给H5的minisite页面进行日志上传
   * @param opCode 操作代码
   * @param timeStamp 操作时间戳
   * @param auditId 审核灯id
   * @throws RemoteException
   */
  void appendOSSPLog(String opCode, long timeStamp, String auditId) throws RemoteException;

  /**
   * 添加一条移动埋点日志
   * 
   * @param cpaCode 日志code
   * @param timeStamp 操作时间戳
   * @return 添加日志的logid
   * @throws RemoteException
   */
  String appendMobileCpaLog(String cpaCode, long timeStamp) throws RemoteException;

  /**
   * 触发日志上传
   * 
   * @throws RemoteException
   */
  void triggerLogUpload() throws RemoteException;

  /**
   * 设置移动埋点日志uid
   * 
   * @param uid uid
   * @throws RemoteException
   */
  void setBlcLogUid(String uid) throws RemoteException;

  /**
   * 设置移动埋点日志aid
   * 
   * @param aid aid
   * @throws RemoteException
   */
  void setBlcLogAid(String aid) throws RemoteException;

  /**
   * 设置移动埋点日志包名
   * 
   * @param pkgName
   * @throws RemoteException
   */
  void setBlcLogPackage(String pkgName) throws RemoteException;

  /**
   * 设置移动埋点日志版本
   * 
   * @param appName
   * @param verCode
   * @throws RemoteException
   */
  void setBlcLogVersion(String appName, String verCode) throws RemoteException;

  /**
   * 设置移动埋点日志来源df
   * 
   * @throws RemoteException
   */
  void setBlcLogDf(String df) throws RemoteException;

  /**
   * AIDL 本地接口实现
   * 
   */
  public static abstract class Stub extends Binder implements IWebAppLog {

    /**
     * Registers this object under DESCRIPTOR so queryLocalInterface returns it directly to callers
     * in the same process, with no parceling.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Written first in every request and checked by enforceInterface, which throws
     * SecurityException when the token does not match.
     */
    private static final String DESCRIPTOR = "com.iflytek.viafly.log.IWebAppLog";

    /**
     * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. The proxy sends these and
     * onTransact dispatches on them, so renumbering one side alone breaks the calls.
     */
    static final int TRANSACTION_appendOSSPLog = 0x01;
    static final int TRANSACTION_appendMobileCpaLog = 0x02;
    static final int TRANSACTION_triggerLogUpload = 0x03;
    static final int TRANSACTION_setBlcLogUid = 0x04;
    static final int TRANSACTION_setBlcLogAid = 0x05;
    static final int TRANSACTION_setBlcLogPackage = 0x06;
    static final int TRANSACTION_setBlcLogVersion = 0x07;
    static final int TRANSACTION_setBlcLogDf = 0x08;

    /**
     * Cast an IBinder object into an IWebAppLog interface, generating a proxy if needed.
     */
    public static IWebAppLog asInterface(IBinder obj) {
      // A null binder yields null rather than a proxy.
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test keeps an object registered under the same descriptor, but not
      // implementing this interface, from being cast.
      if (((iin != null)) && ((iin instanceof IWebAppLog))) {
        return ((IWebAppLog) iin);
      }
      // Any binder that is not a matching local object is wrapped, so every call is marshalled
      // through transact.
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        // Answers the framework's descriptor query, letting a client check which interface this
        // binder serves.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_appendOSSPLog: {
          // Arguments are read back in exactly the order the proxy wrote them: string, long,
          // string.
          data.enforceInterface(DESCRIPTOR);
          appendOSSPLog(data.readString(), data.readLong(), data.readString());
          // Marks success; the proxy's readException consumes this marker before reading any
          // result.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_appendMobileCpaLog: {
          data.enforceInterface(DESCRIPTOR);
          String result = appendMobileCpaLog(data.readString(), data.readLong());
          reply.writeNoException();
          // The result follows the success marker, matching the proxy's readException and then
          // readString.
          reply.writeString(result);
          return true;
        }
        case TRANSACTION_triggerLogUpload: {
          data.enforceInterface(DESCRIPTOR);
          triggerLogUpload();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setBlcLogUid: {
          data.enforceInterface(DESCRIPTOR);
          setBlcLogUid(data.readString());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setBlcLogAid: {
          data.enforceInterface(DESCRIPTOR);
          setBlcLogAid(data.readString());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setBlcLogPackage: {
          data.enforceInterface(DESCRIPTOR);
          setBlcLogPackage(data.readString());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setBlcLogVersion: {
          data.enforceInterface(DESCRIPTOR);
          setBlcLogVersion(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setBlcLogDf: {
          data.enforceInterface(DESCRIPTOR);
          setBlcLogDf(data.readString());
          reply.writeNoException();
          return true;
        }
      }
      // Codes not listed here go to Binder's own handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client side that holds the remote binder. Each method blocks on a two-way transaction,
     * because the flags argument is 0 rather than FLAG_ONEWAY.
     */
    private static class Proxy implements IWebAppLog {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void appendOSSPLog(String opCode, long timeStamp, String auditId)
          throws RemoteException {
        // Parcels come from a shared pool and are handed back by recycle in the finally block,
        // even when transact or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(opCode);
          _data.writeLong(timeStamp);
          _data.writeString(auditId);
          // Blocks until the service's onTransact returns, and throws RemoteException if the
          // remote process has died.
          mRemote.transact(TRANSACTION_appendOSSPLog, _data, _reply, 0);
          // Rethrows on this side any exception the service reported; after a writeNoException
          // marker it returns normally.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public String appendMobileCpaLog(String cpaCode, long timeStamp) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cpaCode);
          _data.writeLong(timeStamp);
          mRemote.transact(TRANSACTION_appendMobileCpaLog, _data, _reply, 0);
          _reply.readException();
          // Reads the logid written after the success marker; it may be null, since writeString
          // carries null.
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void triggerLogUpload() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Carries only the interface token, with no arguments.
          mRemote.transact(TRANSACTION_triggerLogUpload, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void setBlcLogUid(String uid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(uid);
          mRemote.transact(TRANSACTION_setBlcLogUid, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void setBlcLogAid(String aid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(aid);
          mRemote.transact(TRANSACTION_setBlcLogAid, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void setBlcLogPackage(String pkgName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(pkgName);
          mRemote.transact(TRANSACTION_setBlcLogPackage, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void setBlcLogVersion(String appName, String verCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appName);
          // App name is written before version code, matching the two readString calls in
          // onTransact.
          _data.writeString(verCode);
          mRemote.transact(TRANSACTION_setBlcLogVersion, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void setBlcLogDf(String df) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(df);
          mRemote.transact(TRANSACTION_setBlcLogDf, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

  }

}
