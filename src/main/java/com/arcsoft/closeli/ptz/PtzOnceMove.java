/*
 * Asks the camera to pan in a given direction by sending an XMPP set request for the LensPan
 * setting. The request is sent only after checks that the user is logged in to the cloud and that
 * the camera is online.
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

class PtzOnceMove {
	private final CameraInfo camera;
	private final int direction;

	public PtzOnceMove(CameraInfo camera, int direction) {
		this.camera = camera;
		this.direction = direction;
	}

	public int execute() {
		// not logged in to the cloud
		if (!CloudManager.getInstance().isLoggedIn())
			return ErrorDef.NotLogin;

		// camera offline
		if (!P2pManager.isCameraOnline(camera.getSrcId()))
			return ErrorDef.CameraOffline;

		// Direction 0 yields the same request as PtzPositionReset, which also sends LensPan with
		// 0.
		XmppSettingsRequest request = new XmppSettingsRequest(
				XmppDef.Request_Set, XmppDef.Subrequest_LensPan, Integer.valueOf(direction));
		request.setTimeout(0);
		
		IXmppResponse response = XmppMessageManager.sendXmppMessage(
				camera.getSrcId(), request);

		// If either check fails, no message is sent and ErrorDef.NotLogin or
		// ErrorDef.CameraOffline is returned; otherwise the camera's response code is returned.
		return response.getResponse();
	}
}
