/*
 * Starts continuous lens movement on a camera by sending an XMPP set request for the
 * continuous-pan setting with the given mode. The request is sent only after checks that the user
 * is logged in to the cloud and that the camera is online.
 */
package com.arcsoft.closeli.ptz;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.xmpp.IXmppResponse;
import com.arcsoft.closeli.xmpp.XmppDef;
import com.arcsoft.closeli.xmpp.XmppMessageManager;
import com.arcsoft.closeli.xmpp.XmppSettingsRequest;

class PtzContinuousMove {
	private CameraInfo camera;
	private int mode;

	public PtzContinuousMove(CameraInfo camera, int mode) {
		this.camera = camera;
		this.mode = mode;
	}

	public int execute() {

		// not logged in to the cloud
		if (!CloudManager.getInstance().isLoggedIn())
			return ErrorDef.NotLogin;

		// camera offline
		if (!P2pManager.isCameraOnline(camera.getSrcId()))
			return ErrorDef.CameraOffline;

		// A mode of 0 builds exactly the request that PtzContinuousStop sends.
		XmppSettingsRequest request = new XmppSettingsRequest(
				XmppDef.Request_Set, XmppDef.Subrequest_LensPanContinue, Integer.valueOf(mode));
		request.setTimeout(0);
		IXmppResponse response = XmppMessageManager.sendXmppMessage(
				camera.getSrcId(), request);

		// When a check fails, nothing is sent and ErrorDef.NotLogin or ErrorDef.CameraOffline is
		// returned; otherwise the camera's response code is returned as is.
		return response.getResponse();
	}
}
