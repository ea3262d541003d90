/*
 * Delivers progress updates to a listener on the main thread. Senders post Messages whose what is
 * 1, 2 or 3 and whose obj is a ProgressModel. handleMessage reads the bytes, length and done flag
 * and calls the matching abstract hook for download, upload or raw progress. The listener is held
 * weakly, so updates arriving after it has been collected are dropped.
 */
package com.calnolor.wirelesscityahyd.activity.mySkyDrive.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnolor.wirelesscityahyd.activity.mySkyDrive.listener.ProgressListener;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.model.ProgressModel;

import java.lang.ref.WeakReference;

public abstract class ProgressEventHandler extends Handler {
  /**
   * A weak reference lets the listener be garbage-collected while messages are still queued.
   */
  private final WeakReference<ProgressListener> listenerRef;

  public ProgressEventHandler(ProgressListener listener) {
    // Binding to the main looper runs handleMessage on the UI thread even when messages are sent
    // from background threads.
    super(Looper.getMainLooper());
    listenerRef = new WeakReference<>(listener);
  }

  public abstract void onDownloadProgress(ProgressListener listener, long currentBytes, long contentLength, boolean done);

  public abstract void onUploadProgress(ProgressListener listener, long currentBytes, long contentLength, boolean done);

  public abstract void onRawProgress(ProgressListener listener, long currentBytes, long contentLength, boolean done);

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        final ProgressListener downloadProgressListener = listenerRef.get();
        if (downloadProgressListener != null) {
          // For what codes 1 to 3, msg.obj must be a ProgressModel; any other object makes this
          // cast throw ClassCastException.
          final ProgressModel model = (ProgressModel) msg.obj;
          final long bytesRead = model.getCurrentBytes();
          final long contentLength = model.getContentLength();
          final boolean done = model.isDone();
          onDownloadProgress(downloadProgressListener, bytesRead, contentLength, done);
        }
        break;
      case 2:
        final ProgressListener uploadProgressListener = listenerRef.get();
        if (uploadProgressListener != null) {
          final ProgressModel model = (ProgressModel) msg.obj;
          final long bytesRead = model.getCurrentBytes();
          final long contentLength = model.getContentLength();
          final boolean done = model.isDone();
          onUploadProgress(uploadProgressListener, bytesRead, contentLength, done);
        }
        break;
      case 3:
        final ProgressListener rawProgressListener = listenerRef.get();
        if (rawProgressListener != null) {
          final ProgressModel model = (ProgressModel) msg.obj;
          final long bytesRead = model.getCurrentBytes();
          final long contentLength = model.getContentLength();
          final boolean done = model.isDone();
          onRawProgress(rawProgressListener, bytesRead, contentLength, done);
        }
        break;
      // Other what codes go to the base Handler.
      default:
        super.handleMessage(msg);
    }
  }

}
