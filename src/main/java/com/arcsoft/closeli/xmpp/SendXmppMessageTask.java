/*
 * Sends one request to a device over the P2PWrapper and blocks the calling thread until a matching
 * reply arrives, the request's timeout passes, or no wait is needed. A listener is registered with
 * P2pManager only around the send and the wait. onMessage stores a matching reply in response and
 * calls notifyAll on the request object, the same monitor start waits on. start returns a non-null
 * response on every path, building an XmppResponse itself when no real reply is available.
 */
package com.arcsoft.closeli.xmpp;

import android.text.TextUtils;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.DownloadProgressInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.p2p.P2PWrapper;

public class SendXmppMessageTask {

    private String srcId;
    private IXmppRequest request;
    /**
     * Written by onMessage under the request's monitor; start checks it before and after its wait.
     */
    private IXmppResponse response;
    final OnCameraMessageListener listener = new CameraMessageForwarder(this);

    public SendXmppMessageTask(String srcId, IXmppRequest request) {
        this.srcId = srcId;
        this.request = request;
    }

    final void onMessage(OnCameraMessageListener.MessageType messageType, Object cameraMessage) {
        if (messageType == OnCameraMessageListener.MessageType.Setting
                && cameraMessage != null
                && cameraMessage instanceof IXmppResponse) {
            // 当前request的session和request与收到的response一致
            IXmppResponse res = (IXmppResponse) cameraMessage;
            // A Setting reply counts only when its session and responseRequest equal the request's
            // session and request code. Replies to other requests are ignored.
            if (this.request.getSession() == res.getSession()
                    && this.request.getRequest() == res.getResponseRequest()) {
                // notifyAll must run while this monitor is held, or it throws
                // IllegalMonitorStateException. Holding the monitor also makes the write to
                // response visible to start once it wakes.
                synchronized (this.request) {
                    this.response = res;
                    this.request.notifyAll();
                }
            }
        } else if (messageType == OnCameraMessageListener.MessageType.UpdatingCamera
                && XmppUpdateResponse.class.isInstance(cameraMessage)) { // 升级设备，后台开始下载
            // Any XmppUpdateResponse completes the wait, with no session or sender check.
            synchronized (this.request) {
                this.response = (XmppUpdateResponse) cameraMessage;
                this.request.notifyAll();
            }
        } else if (messageType == OnCameraMessageListener.MessageType.DownloadProgress
                && DownloadProgressInfo.class.isInstance(cameraMessage)) { // 升级设备，后台开始下载
            DownloadProgressInfo progressInfo = (DownloadProgressInfo) cameraMessage;
            // Progress completes the wait only for this task's srcId, compared ignoring case, and
            // is reported as code 0 with the request's own JSON.
            if (this.srcId.equalsIgnoreCase(progressInfo.getSrcId())) {
                synchronized (this.request) {
                    this.response = new XmppResponse(0, this.request.toJsonString());
                    this.request.notifyAll();
                }
            }
        }
    }

    public IXmppResponse start() {
        Log.d("SENDXMPPMESSAGETASK", String.format("Send xmpp message task start: srcId=[%s]", this.srcId));
        String destId = P2pManager.getFullSrcId(this.srcId);
        P2pManager mgr = P2pManager.getInstance();
        P2PWrapper wrapper = mgr.getP2pWrapper();
        String content = this.request.toJsonString();
        // With no wrapper or an empty destination, no listener is added and the result is
        // Response_Unknown.
        if ((wrapper == null) || TextUtils.isEmpty(destId)) {
            Log.d("SENDXMPPMESSAGETASK", String.format("Send xmpp message invalid args: wrapper=[%s], srcId=[%s]",
                    wrapper, destId));
            this.response = new XmppResponse(ErrorDef.Response_Unknown, content);
        } else {
            // The listener is added before SendMessage, so a reply that comes back before the wait
            // starts is not lost.
            P2pManager.getInstance().addMessageListener(this.listener);

            Log.d("SENDXMPPMESSAGETASK",
                    String.format("Send xmpp message start: srcId=[%s], msg=[%s]", destId, content));
            int result = wrapper.SendMessage(destId, content, 30000, true, false);
            Log.d("SENDXMPPMESSAGETASK", String.format("Send xmpp message: srcId=[%s], result=[%s]",
                    this.srcId, result));
            // A nonzero send result becomes the response code, with no wait.
            if (result != 0) {
                this.response = new XmppResponse(result, content);
            } else {
                long timeout = this.request.getTimeout();
                if (timeout > 0) {
                    try {
                        synchronized (this.request) {
                            // 超过timeout时间后thread继续执行,此时response==null
                            Log.d("SENDXMPPMESSAGETASK", String.format("start to wait timeout=[%s]", timeout));
                            // A single wait with no loop, skipped when the reply has already
                            // landed; a spurious wakeup with no reply yields the timeout code.
                            if (this.response == null) {
                                this.request.wait(timeout);
                            }
                        }
                    } catch (Exception e) {
                        Log.info("SENDXMPPMESSAGETASK", e, "IXmppResponse start() error");
                    } finally {
                        if (this.response == null) {
                            // This fixed code is what callers get when no reply arrived within
                            // timeout milliseconds, including after an interrupted wait, which the
                            // catch above logs.
                            this.response = new XmppResponse(-1879048194, content);
                        }
                    }
                } else {
                    // With a timeout of 0 or less, success is reported as soon as the send
                    // succeeds. The listener is removed right after, so a later reply is not
                    // captured here.
                    this.response = new XmppResponse(0, content);
                }
            }
        }
        // Removal runs on every path, including the invalid-args one where nothing was added.
        P2pManager.getInstance().removeMessageListener(this.listener);

        Log.d("SENDXMPPMESSAGETASK", String.format("result: response=[%s], request=[%s], subrequest=[%s]",
                this.response.getResponse(), this.response.getResponseRequest(),
                this.response.getResponseSubrequest()));
        return this.response;
    }
}
