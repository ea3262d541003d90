/*
 * Handles messages for the reporter n while holding n's lock object b, so they never run
 * concurrently with another holder of that lock. Message codes either reset, feed or advance n's
 * step sequence.
 */
package com.xiaomi.b.c;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class b extends Handler {
    final n a;

    b(n reporter) {
        this.a = reporter;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void handleMessage(Message msg) {
        synchronized (a.b) {
            switch (msg.what) {
                case 1:
                    // Code 1 resets the step to 0 and cancels any pending task, so the c() call
                    // below runs the first step again.
                    a.d_3 = 0;
                    if (a.g != null) {
                        a.g.cancel(true);
                    }

                    a.c();
                    break;
                case 3:
                    if (msg.obj != null) {
                        String ip = (String) msg.obj;
                        if (a.e != null) {
                            a.e.d(ip);
                        }
                    }

                    a.c();
                    break;
                case 0:
                    HashMap<String, String> maps = (HashMap<String, String>) msg.obj;
                    // Code 0 carries a map whose keys are addresses and whose values are ports;
                    // the static bridge hands it to n's private handler.
                    n.access$4500(a, maps);
                    break;
            }
        }
    }
}
