/*
 * Stops continuous lens movement by sending the continuous-pan set request with value 0. This is
 * the same subrequest PtzContinuousMove uses to start movement, and it is sent only after the
 * cloud-login and camera-online checks.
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

class PtzContinuousStop {

	private final CameraInfo camera;

	public PtzContinuousStop(CameraInfo camera) {
		this.camera = camera;
	}

	public int execute() {
		// not logged in to the cloud
		if (!CloudManager.getInstance().isLoggedIn())
			return ErrorDef.NotLogin;

		// camera offline
		if (!P2pManager.isCameraOnline(camera.getSrcId()))
			return ErrorDef.CameraOffline;

		// The value 0 is all that tells this request apart from a move; the subrequest, request
		// type and timeout are the same as in PtzContinuousMove.
		XmppSettingsRequest request = new XmppSettingsRequest(
				XmppDef.Request_Set, XmppDef.Subrequest_LensPanContinue, Integer.valueOf(0));
		request.setTimeout(0);
		IXmppResponse response = XmppMessageManager.sendXmppMessage(
				camera.getSrcId(), request);

		return response.getResponse();

	}
}
