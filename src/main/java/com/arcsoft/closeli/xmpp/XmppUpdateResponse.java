/*
 * Parses an update reply received over XMPP. The constructor reads msgContent, and parse stores
 * the response code, the answered request, and the size and totalSize counters from
 * responseParams. A JSON error is logged and leaves the defaults in place.
 */
package com.arcsoft.closeli.xmpp;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;

import org.json.JSONObject;

class XmppUpdateResponse extends XmppResponse {
    private int response = ErrorDef.Response_Unknown;
    private int responseRequest = -1;
    /**
     * size and totalSize stay 0 when responseParams is absent, and optInt also gives 0 for a
     * missing key.
     */
    private int size;
    private int totalSize;

    public XmppUpdateResponse(String srcId, String json) {
        super(srcId, json);

        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject content = jobj.optJSONObject("msgContent");
            parse(content);
        } catch (Exception e) {
            Log.info("XMPPUPDATERESPONSE", e, "XmppUpdateResponse error");
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * parse is public and can be called again. A later call with a non-null object overwrites
     * response and responseRequest, but overwrites size and totalSize only when that object also
     * has responseParams.
     */
    public void parse(JSONObject content) {
        if (content != null) {
            response = content.optInt("response", ErrorDef.Response_Unknown);
            responseRequest = content.optInt("responseRequest", -1);

            Log.d("XMPPUPDATERESPONSE", String.format("%s, %s", response, responseRequest));

            JSONObject responseParams = content.optJSONObject("responseParams");
            if (responseParams != null) {
                size = responseParams.optInt("size");
                totalSize = responseParams.optInt("totalSize");
                Log.d("XMPPUPDATERESPONSE", String.format("size: %s, totalSize: %s", size, totalSize));
            }
        }
    }

    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public int getResponse() {
        return response;
    }

    @Override
    public int getResponseRequest() {
        return responseRequest;
    }
}
