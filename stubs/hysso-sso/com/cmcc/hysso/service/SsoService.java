/*
 * Stand-in for the sign-on service behind AuthnHelper (a sign-in service, not rebuilt): it answers
 * every request, under the request's number, with no token.
 */
package com.cmcc.hysso.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public class SsoService extends Service {
    /** The answer's code: no token can be had here; the app offers its other ways of signing in. */
    public static final int RESULT_NO_TOKEN = 102299;

    private final ISsoService.Stub binder = new ISsoService.Stub() {
        @Override
        public void callback(Bundle request, IPCCallback callback) throws RemoteException {
            Bundle result = new Bundle();
            result.putLong("reqestNumber", request == null ? 0 : request.getLong("reqestNumber"));
            result.putInt("resultCode", RESULT_NO_TOKEN);
            result.putString("resultString", "no sign-on service in this build: no token");
            if (callback != null) {
                callback.callback(result);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
