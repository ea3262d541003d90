/*
 * Builds an auto-update request carrying a download URL, its URL type and an MD5 checksum, and
 * serialises them under msgContent as request plus requestParams. The constructor fills an
 * UpdateState whose request code is fixed to Request_AutoUpdate, and no subRequest is sent.
 */
package com.arcsoft.closeli.xmpp;

import com.arcsoft.closeli.Log;

import org.json.JSONObject;

public class XmppUpdateRequest extends XmppRequest {
    public XmppUpdateRequest(String updateUrl, int urlType, String md5Sum) {
        super.setTimeout(0);
        state.request = XmppDef.Request_AutoUpdate;
        state.params.url = updateUrl;
        state.params.urlType = urlType;
        state.params.checksum = md5Sum;
    }

    @Override
    public String toJsonString() {
        JSONObject updateJobj = super.toJsonObject();

        try {
            JSONObject paramsJobj = new JSONObject();
            paramsJobj.put("url", state.params.url);
            // The key is written as lowercase urltype, unlike the urlType field.
            paramsJobj.put("urltype", state.params.urlType);
            paramsJobj.put("checksum", state.params.checksum);

            JSONObject contentJobj = new JSONObject();
            contentJobj.put("request", state.request);
            contentJobj.put("requestParams", paramsJobj);
            updateJobj.put("msgContent", contentJobj);
        } catch (Exception e) {
            Log.info("XmppUpdateRequest", e , "toJsonString error");
        }
        // If a put throws, the error is logged and the base object is returned without msgContent.
        return updateJobj.toString();
    }

    private class UpdateParams {
        private String url;
        private int urlType;
        private String checksum;
    }

    private class UpdateState {
        private UpdateParams params = new UpdateParams();
        private int request = -1;
    }

    private UpdateState state = new UpdateState();
}
