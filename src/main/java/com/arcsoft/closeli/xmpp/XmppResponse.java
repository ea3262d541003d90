/*
 * Parses a reply JSON into header values (session, sequence, timestamp, category) and a
 * ResponseContent built from msgContent. The two constructors read msgContent differently. With
 * cmd, the caller supplies the response code, and the request and subrequest come from the request
 * and subRequest keys. With srcId, the code and request come from response and responseRequest,
 * and the subrequest stays unknown. Parse errors are logged and leave the defaults in place.
 */
package com.arcsoft.closeli.xmpp;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;

import org.json.JSONObject;

public class XmppResponse implements IXmppResponse {
	
	private class ResponseContent {
		private int responseCode = ErrorDef.Response_Unknown;
		private int responseRequest = XmppDef.Request_Unknown;
		private int responseSubrequest = XmppDef.Subrequest_Unknown;
		
		public int getResponse() {
			return responseCode;
		}
		
		/**
		 * The given code is stored only when msgContent exists, so a reply without it reports
		 * Response_Unknown even though cmd was passed.
		 */
		public void  updateRequest(int responseCode, JSONObject root) {
			if (root != null) {
				this.responseCode = responseCode;
				responseRequest = root.optInt(XmppMessageManager.MessageRequst, XmppDef.Request_Unknown);
				responseSubrequest = root.optInt(XmppMessageManager.MessageSubrequest, XmppDef.Subrequest_Unknown);
			}
		}
		
		/**
		 * Reads only the code and request; responseSubrequest keeps its default, which is why
		 * XmppPtzResponse parses the content again.
		 */
		public void update(JSONObject root) {
			if (root != null) {
				responseCode = root.optInt(XmppMessageManager.ResponseCode, ErrorDef.Response_Unknown);
				responseRequest = root.optInt(XmppMessageManager.ResponseRequest, XmppDef.Request_Unknown);
			}
			
			Log.d("XMPPRESPONSE", String.format("%s", responseRequest));
		}
		
		public int getRequest() {
			return responseRequest;
		}
		
		public int getSubrequest() {
			return responseSubrequest;
		}
	}

	private String srcId;
	private int session;
	private int sequence;
	private long timestamp;
	private String category;
	private ResponseContent content = new ResponseContent();
	
	/**
	 * This constructor never sets srcId, so getSrcId returns null and the log below prints null.
	 */
	public XmppResponse(int cmd, String jsonString) {
		try {
			JSONObject root = new JSONObject(jsonString);
			session = root.optInt(XmppMessageManager.MessageSession);
			sequence = root.optInt(XmppMessageManager.MessageSequence);
			// A missing timestamp falls back to the local time of parsing; missing session or
			// sequence read as 0.
			timestamp = root.optLong(XmppMessageManager.MessageTimestamp, System.currentTimeMillis());
			category = root.optString(XmppMessageManager.MessageCategory);
			
			final JSONObject msgContent = root.optJSONObject(XmppMessageManager.MessageContent);
			content.updateRequest(cmd, msgContent);
			
			Log.d("XMPPRESPONSE", String.format("%s, %s, %s, %s, %s", srcId, session, sequence, timestamp, category));
		} catch (Exception e) {
			Log.info("XMPPRESPONSE", e, "XmppResponse construct exception");
		}
	}
	
	public XmppResponse(String srcId, String jsonString) {
		try {
			JSONObject root = new JSONObject(jsonString);
			this.srcId = srcId;
			session = root.optInt(XmppMessageManager.MessageSession);
			sequence = root.optInt(XmppMessageManager.MessageSequence);
			timestamp = root.optLong(XmppMessageManager.MessageTimestamp, System.currentTimeMillis());
			category = root.optString(XmppMessageManager.MessageCategory);
			
			final JSONObject msgContent = root.optJSONObject(XmppMessageManager.MessageContent);
			content.update(msgContent);
			Log.d("XMPPRESPONSE", String.format("%s, %s, %s, %s, %s", srcId, session, sequence, timestamp, category));
		} catch (Exception e) {
			Log.info("XMPPRESPONSE", e, "XmppResponse construct exception");
		}
		
	}

	@Override
	public int getResponse() {
		return content.getResponse();
	}

	@Override
	public int getResponseRequest() {
		return content.getRequest();
	}

	@Override
	public int getResponseSubrequest() {
		return content.getSubrequest();
	}
	
	@Override
	public int getSequence() {
		return sequence;
	}

	@Override
	public int getSession() {
		return session;
	}
	
	public String getSrcId() {
		return srcId;
	}
}
