/*
 * Runs on the given looper and forwards messages to the g object: code 1 calls its access$4400
 * bridge with false, and code 2 passes a boolean from msg.obj to b, using false when obj is null.
 */
package com.xiaomi.b.c;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class o extends Handler {
    final g a;

    public o(g handler, Looper loop) {
        super(loop);
        this.a = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean status = false;
        switch (msg.what) {
            case 1:
                g.access$4400(a, false);
                break;
            case 2:
                if (msg.obj != null) {
                    status = (Boolean) msg.obj;
                }
                a.b(status);
                break;
        }
    }
}
