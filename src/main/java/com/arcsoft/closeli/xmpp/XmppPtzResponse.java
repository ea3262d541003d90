/*
 * Parses a PTZ reply. The XmppResponse constructor reads the header first; then the same JSON is
 * parsed again and its msgContent goes to PtzResponseContent. That takes the response code,
 * request and subrequest, and, for Request_Get or Subrequest_LensPanPreset, builds a
 * PtzPositionInfo from responseParams through PtzPositionHolder.
 */
package com.arcsoft.closeli.xmpp;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.PtzPositionInfo;

import org.json.JSONObject;

public class XmppPtzResponse extends XmppResponse {
		/**
		 * Unlike the parent's content, this one also reads the subrequest from responseSubRequest;
		 * every field keeps its Unknown default when msgContent is absent.
		 */
		private class PtzResponseContent {

		private final String contentKey = "MessageContent";
		
		private int responseCode = ErrorDef.Response_Unknown;
		private int responseRequest = XmppDef.Request_Unknown;
		private int responseSubrequest = XmppDef.Subrequest_Unknown;
		private PtzPositionHolder positionHolder = new PtzPositionHolder();
		
		public int getResponse() {
			return responseCode;
		}
				
		public void update(JSONObject root) {
			if (root != null) {
				responseCode = root.optInt(XmppMessageManager.ResponseCode, ErrorDef.Response_Unknown);
				responseRequest = root.optInt(XmppMessageManager.ResponseRequest, XmppDef.Request_Unknown);
				responseSubrequest = root.optInt(XmppMessageManager.ResponseSubrequest, XmppDef.Subrequest_Unknown);
				// For any other request or subrequest no position is built, so getPtzInfo returns
				// null.
				if (responseRequest == XmppDef.Request_Get || responseSubrequest == XmppDef.Subrequest_LensPanPreset)
					positionHolder.update(root.optJSONObject(XmppMessageManager.ResponseParams));	
			}
			
			Log.d(contentKey, String.format("%s, %s", responseCode, responseRequest));
		}
		
		public int getResponseRequest() {
			return responseRequest;
		}
		
		public int getResponseSubrequest() {
			return responseSubrequest;
		}
		
		public PtzPositionInfo getPtzInfo() {
			return positionHolder.getPosition();
		}
	}
	
	private class PtzPositionHolder {
		private PtzPositionInfo position;
		
		public PtzPositionInfo getPosition () {
			return (position);
		}
			
		/**
		 * A missing responseParams leaves position as it was (null at first); missing pan or tilt
		 * keys read as 0.
		 */
		public void update(JSONObject root) {
			if (root != null) {
				position = new PtzPositionInfo();
				position.setPan(root.optInt(XmppMessageManager.MessageParamPtzPan));
				position.setTilt(root.optInt(XmppMessageManager.MessageParamPtzTilt));
			}
		}	
	}
	
	private PtzResponseContent content;
	
	/**
	 * The super constructor parses the same JSON first. The getters in this class then override it
	 * with the values from content.
	 */
	public XmppPtzResponse(String srcId, String jsonString) {
		super(srcId, jsonString);
		content = new PtzResponseContent();
		try {
			JSONObject root = new JSONObject(jsonString);
			final JSONObject msgContent = root.optJSONObject(XmppMessageManager.MessageContent);
			content.update(msgContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public PtzPositionInfo getPtzInfo() {
		return content.getPtzInfo();
	}
	
	@Override
	public int getResponse() {
		return content.getResponse();
	}

	@Override
	public int getResponseRequest() {
		return content.getResponseRequest();
	}

	@Override
	public int getResponseSubrequest() {
		return content.getResponseSubrequest();
	}


}
