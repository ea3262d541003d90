/*
 * Moves the camera to a given pan and tilt by sending a set request for the pan-preset setting,
 * the same setting PtzPositionQuery reads. The request is sent only after the cloud-login and
 * camera-online checks.
 */
package com.arcsoft.closeli.ptz;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.PtzPositionInfo;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.xmpp.IXmppResponse;
import com.arcsoft.closeli.xmpp.XmppDef;
import com.arcsoft.closeli.xmpp.XmppMessageManager;
import com.arcsoft.closeli.xmpp.XmppSettingsRequest;

class PtzPositionSet {
	private final CameraInfo camera;
	private PtzPositionInfo position;

	public PtzPositionSet(CameraInfo ci, PtzPositionInfo ptzInfo) {
		this.camera = ci;
		this.position = ptzInfo;
	}

	public int execute() {
		// not logged in to the cloud
		if (!CloudManager.getInstance().isLoggedIn())
			return ErrorDef.NotLogin;

		// camera offline
		if (!P2pManager.isCameraOnline(camera.getSrcId()))
			return ErrorDef.CameraOffline;
        
		// Pan and tilt are read from the position only after both checks pass, so a null position
		// throws here rather than in the constructor.
		XmppSettingsRequest request = new XmppSettingsRequest(
				XmppDef.Request_Set, XmppDef.Subrequest_LensPanPreset, position.getPan(), position.getTilt());
		request.setTimeout(0);	
		IXmppResponse xmppResponse = XmppMessageManager.sendXmppMessage(
				camera.getSrcId(), request);
	
		// Only the camera's response code comes back; nothing about the position the camera
		// actually reached is returned.
		return xmppResponse.getResponse();
	}
}
