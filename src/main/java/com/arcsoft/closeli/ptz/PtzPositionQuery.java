/*
 * Reads the camera's current pan and tilt by sending an XMPP get request for the pan-preset
 * setting and packs the outcome into a GetPtzPositionResult. When the login or online check fails,
 * the result carries only the error code. The position is filled in only when the camera answers
 * with code 0.
 */
package com.arcsoft.closeli.ptz;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.xmpp.IXmppResponse;
import com.arcsoft.closeli.xmpp.XmppDef;
import com.arcsoft.closeli.xmpp.XmppMessageManager;
import com.arcsoft.closeli.xmpp.XmppPtzResponse;
import com.arcsoft.closeli.xmpp.XmppSettingsRequest;

class PtzPositionQuery {
	private final CameraInfo camera;

	public PtzPositionQuery(CameraInfo ci) {
		this.camera = ci;
	}

	public GetPtzPositionResult execute() {
		GetPtzPositionResult result = new GetPtzPositionResult();

		// not logged in to the cloud
		if (!CloudManager.getInstance().isLoggedIn()) {
			result.setCode(ErrorDef.NotLogin);
			return result;
		}

		// camera offline
		if (!P2pManager.isCameraOnline(camera.getSrcId())) {
			result.setCode(ErrorDef.CameraOffline);
			return result;
		}

		XmppSettingsRequest request = new XmppSettingsRequest(XmppDef.Request_Get, XmppDef.Subrequest_LensPanPreset);
		// This is the only PTZ request here with a nonzero timeout; all the set requests pass 0.
		request.setTimeout(30000);

		IXmppResponse xmppResponse = XmppMessageManager.sendXmppMessage(
				camera.getSrcId(), request);
		result.setCode(xmppResponse.getResponse());
		if (xmppResponse.getResponse() == 0) {
			// The cast to XmppPtzResponse is done only for code 0, so any other code leaves the
			// position null in the result.
			result.setPtzPositionInfo(((XmppPtzResponse) xmppResponse)
					.getPtzInfo());
		}
		return result;

	}
}
