/*
 * Builds camera settings requests to send over XMPP and parses received ones back from JSON.
 * Outgoing requests come from the numeric constructors, which store request and subRequest codes
 * and one kind of parameter in a RequestState. toJsonString then wraps these as msgContent with
 * request, subRequest and requestParams. Incoming requests go the other way: the srcId/json
 * constructor reads msgContent into the same state, and the getters expose the decoded parameters.
 * RequestParams2 reads the outer codes both when storing a value and when choosing its JSON shape,
 * so the codes must be set first.
 */
package com.arcsoft.closeli.xmpp;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.BatteryModeInfo;
import com.arcsoft.closeli.model.MagicZoomInfo;
import com.arcsoft.closeli.model.MotionRegionInfo;
import com.arcsoft.closeli.model.ScheduleInfo;
import com.arcsoft.closeli.model.WifiAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XmppSettingsRequest extends XmppRequest {
    private String srcId;

    /**
     * Only request is set. subRequest stays -1 and every parameter keeps its unset default, so
     * toJson reaches its value/timezone branch and emits an empty object unless request is 1825.
     */
    public XmppSettingsRequest(int request) {
        super.setTimeout(60000);
        state.request = request;
    }

    public XmppSettingsRequest(int request, int subrequest) {
        super.setTimeout(60000);
        state.request = request;
        state.subRequest = subrequest;
    }

    public XmppSettingsRequest(int request, int subrequest, int pan, int tilt) {
        // Chaining to the two-code constructor sets both codes first. Then pan and tilt replace
        // their Integer.MIN_VALUE defaults, which is what makes toJson send them.
        this(request, subrequest);
        state.params.pan = pan;
        state.params.tilt = tilt;
    }

    public XmppSettingsRequest(int request, int subrequest, MagicZoomInfo zoomInfo) {
        this(request, subrequest);
        state.params.zoomInfo = zoomInfo;
    }

    public XmppSettingsRequest(int request, int subrequest, WifiAccountInfo wifiAccount) {
        this(request, subrequest);
        state.params.wifiAccount = wifiAccount;
    }

    public XmppSettingsRequest(int request, int subrequest, Object value) {
        this(request, subrequest);
        // setValue has to run after the chained constructor, because it chooses between timezone
        // and value by reading the codes just stored.
        state.params.setValue(value);
    }

    public XmppSettingsRequest(int request, int subrequest, String path, String fileName) {
        this(request, subrequest);
        state.params.path = path;
        state.params.fileName = fileName;
    }

    public XmppSettingsRequest(int request, int subrequest, ArrayList<ScheduleInfo> scheduleList) {
        this(request, subrequest);
        state.params.scheduleList = scheduleList;
    }

    public XmppSettingsRequest(int request, int subrequest, List<MotionRegionInfo> motionRegionList) {
        this(request, subrequest);
        state.params.motionRegionList = motionRegionList;
    }

    /**
     * Parses a received request, and no timeout is set here. srcId is assigned before parsing
     * because fromJson passes it to BatteryModeInfo. Malformed JSON is logged and leaves both
     * codes at -1. A missing msgContent gives the same defaults, because fromJson ignores null.
     */
    public XmppSettingsRequest(String srcId, String json) {
        this.srcId = srcId;
        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject content = jobj.optJSONObject("msgContent");
            state.fromJson(content);
        } catch (Exception e) {
            Log.info("XmppSettingsRequest", e, "XmppSettingsRequest");
        }
    }

    public MagicZoomInfo getMagicZoomInfo() {
        return state.params.zoomInfo;
    }

    public BatteryModeInfo getBatteryModeInfo() {
        return state.params.batteryMode;
    }

    public String getSrcId() {
        return srcId;
    }

    public Object getParamValue() {
        return state.params.value;
    }

    @Override
    public int getRequest() {
        return state.getRequest();
    }

    @Override
    public int getSubrequest() {
        return state.getSubRequest();
    }

    @Override
    public String toJsonString() {
        // msgContent is added to the base object from toJsonObject. If building it throws, the
        // error is logged and the base object is returned without it.
        JSONObject settingJobj = super.toJsonObject();
        try {
            JSONObject contentJobj = new JSONObject();
            contentJobj.put("request", state.request);
            contentJobj.put("subRequest", state.subRequest);
            contentJobj.put("requestParams", state.params.toJson());
            settingJobj.put("msgContent", contentJobj);
        } catch (Exception e) {
            Log.info("XmppSettingsRequest", e, "toJsonString");
        }
        return settingJobj.toString();
    }

    /**
     * Several fields can be set, but toJson emits only the first match in a fixed order, so only
     * one kind of parameter reaches the wire.
     */
    private class RequestParams2 {
        private WifiAccountInfo wifiAccount = null;
        private MagicZoomInfo zoomInfo;
        private List<ScheduleInfo> scheduleList = null;
        private List<MotionRegionInfo> motionRegionList = null;
        private Object value;
        private String timezone;
        private String path;
        private String fileName;
        private int pan = Integer.MIN_VALUE;
        private int tilt = Integer.MIN_VALUE;
        private BatteryModeInfo batteryMode;

        /**
         * Checks run in this order: wifi account, schedule list, motion regions when subRequest is
         * 56, zoom when subRequest is 68, path and name when request is 1825, pan and tilt, then
         * value and timezone. For example, request 1825 with a schedule list set still sends the
         * schedule list, because that check comes first. Any exception is logged and null is
         * returned.
         */
        public Object toJson() {
            JSONObject parasJobj = null;
            try {
                if (wifiAccount != null) {
                    parasJobj = new JSONObject();
                    parasJobj.putOpt("bssid", wifiAccount.getBssid());
                    parasJobj.putOpt("ssid", wifiAccount.getSsid());
                    parasJobj.putOpt("encryption", wifiAccount.getEncryption());
                    parasJobj.putOpt("key", wifiAccount.getPassword());
                    return parasJobj;
                }

                if (scheduleList != null) {
                    JSONArray valueListJobj = new JSONArray();
                    for (ScheduleInfo schedule : scheduleList) {
                        JSONObject scheduleJobj = new JSONObject();
                        scheduleJobj.putOpt("status", schedule.getStatus());
                        scheduleJobj.putOpt("valueId", schedule.getValueId());
                        scheduleJobj.putOpt("activeStartTime", schedule.getActiveStartTime());
                        scheduleJobj.putOpt("activeEndTime", schedule.getActiveEndTime());
                        scheduleJobj.putOpt("startTime", schedule.getStartTime());
                        scheduleJobj.putOpt("endTime", schedule.getEndTime());
                        scheduleJobj.putOpt("repeatType", schedule.getRepeatType());
                        scheduleJobj.putOpt("repeat", schedule.getUtcRepeat());
                        valueListJobj.put(scheduleJobj);
                    }
                    parasJobj = new JSONObject();
                    // status is always written as 1, whatever each entry's own status.
                    // valueListNum equals the list size, so an empty list sends 0 with an empty
                    // array.
                    parasJobj.putOpt("status", 1);
                    parasJobj.putOpt("valueListNum", scheduleList.size());
                    parasJobj.putOpt("valueList", valueListJobj);

                    return parasJobj;
                }

                // A motion region list set under any other subRequest is skipped here and falls
                // through to the later checks.
                if (state.subRequest == 56
                        && motionRegionList != null) {
                    JSONArray valueListJobj = new JSONArray();
                    for (MotionRegionInfo regionInfo : motionRegionList) {
                        JSONObject scheduleJobj = new JSONObject();
                        scheduleJobj.putOpt("id", regionInfo.getId());
                        scheduleJobj.putOpt("left", regionInfo.getLeft());
                        scheduleJobj.putOpt("top", regionInfo.getTop());
                        scheduleJobj.putOpt("right", regionInfo.getRight());
                        scheduleJobj.putOpt("bottom", regionInfo.getBottom());
                        scheduleJobj.putOpt("sensitivity", regionInfo.getSensitivity());
                        scheduleJobj.putOpt("enable", regionInfo.getEnable());
                        valueListJobj.put(scheduleJobj);
                    }
                    parasJobj = new JSONObject();
                    parasJobj.putOpt("valueListNum", motionRegionList.size());
                    parasJobj.putOpt("valueList", valueListJobj);
                    return parasJobj;
                }

                if (state.subRequest == 68 && zoomInfo != null) {
                    parasJobj = new JSONObject();
                    parasJobj.put("xOffset", zoomInfo.getXOffset());
                    parasJobj.put("yOffset", zoomInfo.getYOffset());
                    parasJobj.put("ratio", zoomInfo.getRatio());
                    return parasJobj;
                }

                if (state.request == 1825) {
                    parasJobj = new JSONObject();
                    parasJobj.put("path", path);
                    parasJobj.put("name", fileName);
                    return parasJobj;
                }

                // If only one of pan or tilt was set, the other is still sent as
                // Integer.MIN_VALUE. For example, pan 10 alone gives pan 10 and tilt -2147483648.
                if (pan > Integer.MIN_VALUE || tilt > Integer.MIN_VALUE) {
                    parasJobj = new JSONObject();
                    parasJobj.put("pan", pan);
                    parasJobj.put("tilt", tilt);
                } else {
                    parasJobj = new JSONObject();
                    // putOpt drops null value and timezone, so a request with no parameters sends
                    // an empty object.
                    parasJobj.putOpt("value", value);
                    parasJobj.putOpt("timezone", timezone);
                }
            } catch (Exception e) {
                Log.info("XmppSettingsRequest", e, "parseParams");
                parasJobj = null;
            }
            return parasJobj;
        }

        public void setValue(Object value) {
            // Subrequest 18 under any request, or request 1824 with subrequest 1, stores the value
            // as a timezone string, and String.valueOf turns null into the text "null". Every
            // other case keeps the object as value.
            if (state.getSubRequest() == 18 ||
                    (state.getRequest() == 1824 && state.getSubRequest() == 1)) {
                timezone = String.valueOf(value);
            } else {
                this.value = value;
            }
        }

        public void fromJson(JSONObject value) {
            if (value != null) {
                if (state.subRequest == 68) {
                    int ratio = value.optInt("ratio");
                    int xOffset = value.optInt("xOffset");
                    int yOffset = value.optInt("yOffset");
                    zoomInfo = new MagicZoomInfo(ratio, xOffset, yOffset);
                } else if (state.request == 1830) {
                    // A missing batteryMode defaults to -1 and, like 0, maps to false. Only values
                    // above 0 give true.
                    int batteryMode = value.optInt("batteryMode", -1);
                    int batteryValue = value.optInt("batteryValue");
                    this.batteryMode = new BatteryModeInfo(srcId, batteryMode > 0, batteryValue);
                } else if (state.request == -268435455) {
                    // The array holds account then password; optString gives an empty string for a
                    // missing key.
                    String[] s = new String[2];
                    s[0] = value.optString("account");
                    s[1] = value.optString("password");
                    this.value = s;
                } else {
                    this.value = value.opt("value");
                    // optInt returns 0 when a key is absent, so after this branch pan and tilt
                    // hold 0 rather than the Integer.MIN_VALUE unset marker.
                    pan = value.optInt("pan");
                    tilt = value.optInt("tilt");
                }
            }
        }
    }

    private class RequestState {
        private int request = -1;
        private int subRequest = -1;
        private RequestParams2 params = new RequestParams2();

        public int getRequest() {
            return request;
        }

        public void fromJson(JSONObject value) {
            if (value != null) {
                request = value.optInt("request", -1);
                subRequest = value.optInt("subRequest", -1);
                // request and subRequest are read before params, because params.fromJson picks its
                // branch from them.
                params.fromJson(value.optJSONObject("requestParams"));
            }
        }

        public int getSubRequest() {
            return subRequest;
        }
    }

    /**
     * Although declared last, this field is initialised before any constructor body runs, so the
     * constructors can write to state directly. RequestParams2 reads it only later, through method
     * calls.
     */
    private RequestState state = new RequestState();
}
