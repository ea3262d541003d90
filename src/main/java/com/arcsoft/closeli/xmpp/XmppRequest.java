/*
 * Base request that fills in the header values (a random session, sequence 0, creation time and
 * category "camera") and reports unknown request and subrequest codes unless a subclass overrides
 * them.
 */
package com.arcsoft.closeli.xmpp;

import com.arcsoft.closeli.Log;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppRequest implements IXmppRequest {

	private String category;
	private int session;
	private int sequence;
	private long timestamp;
	
	private int timeout = 0;
	
	public XmppRequest() {
		long now = System.currentTimeMillis();
		Random imsi = new Random(now);
		// nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE - 1; two requests made in the same
		// millisecond get the same seed and so the same session.
		session = imsi.nextInt(Integer.MAX_VALUE);
		sequence = 0;
		timestamp = now;
		category = XmppMessageManager.DefaultCategory;
	}
	
	@Override
	public int getRequest() {
		return XmppDef.Request_Unknown;
	}

	@Override
	public int getSubrequest() {
		return XmppDef.Subrequest_Unknown;
	}

	@Override
	public int getSession() {
		return session;
	}

	@Override
	public long getTimeout() {
		return timeout;
	}
	
	@Override
	public void setTimeout(int second) {
		this.timeout = second;
	}

	public JSONObject toJsonObject() {
		JSONObject root = new JSONObject();
        try {
    		root.put(XmppMessageManager.MessageSession, session);
			root.put(XmppMessageManager.MessageSequence, sequence);
			root.put(XmppMessageManager.MessageCategory, category);
			root.put(XmppMessageManager.MessageTimestamp, timestamp);
		} catch (JSONException e) {
			Log.info("XmppRequest", e, "XmppRequest toJsonObject error");
		}
        
		return root;
	}

	@Override
	public String toJsonString() {
		// Serialized by reflection on the runtime class, so for a subclass only its own declared
		// fields appear, not the header fields declared here.
		return XmppMessageManager.formatObjectToJson(this);
	}
}
