/*
 * Holds one user's login name, password and resource, plus process-wide static server settings
 * (domain, host, port, conference domain) that every instance shares. getJSONString packs all of
 * these into one JSON object with single-letter keys, passing the strings through
 * Encoding.encodingCanDecode. parseJSONString reverses this with Encoding.decoding, so a saved
 * string restores both the instance fields and the static settings.
 */
package com.ralreno.oncon.api;

import android.text.TextUtils;

import com.ralreno.core.util.Encoding;

import org.json.JSONObject;

public class SIXmppAccout {
    private String username;
    private String password;

    /**
     * Empty by default, so getIMNameInGroup returns just the username until a resource is set
     * through the three-argument setAccoutInfo or parseJSONString.
     */
    public String resource = "";

    public boolean hasRes = true;

    public boolean auth = false;

    public static final String SDK_VERSION = "2.0_20170626";
    public static Boolean SDK_FOR_AHYDPUSH = true;

    /**
     * Static, so a change made by SIXmppConnection.setDomain or parseJSONString applies to every
     * account object in the process.
     */
    public static String domain = "im.example";
    public static String host = "im.example";
    public static int port = 5222;
    public static String conferenceDomain = "conference.im.example";  //room 要加conference.

    public SIXmppAccout() {
    }

    public SIXmppAccout(String username, String password, boolean hasRes) {
        setAccoutInfo(username, password);
        this.hasRes = hasRes;
    }

    /**
     * Leaves resource and hasRes untouched; the three-argument overload also replaces the
     * resource.
     */
    public void setAccoutInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setAccoutInfo(String username, String password, String resource) {
        this.username = username;
        this.password = password;
        this.resource = resource;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getResouce() {
        return resource;
    }

    /**
     * Example: username u1 with resource pc gives u1_pc, while a null or empty resource gives just
     * u1.
     */
    public String getIMNameInGroup() {
        if (TextUtils.isEmpty(resource)) {
            return username;
        } else {
            return username + "_" + resource;
        }
    }

    /**
     * Key e holds the port as a number and g the hasRes flag as a boolean; the other keys hold
     * encoded strings. Any exception while building makes the method return an empty string
     * instead.
     */
    public String getJSONString() {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", Encoding.encodingCanDecode(username));
            jsonObject.put("b", Encoding.encodingCanDecode(password));
            jsonObject.put("c", Encoding.encodingCanDecode(resource));
            jsonObject.put("d", Encoding.encodingCanDecode(domain));
            jsonObject.put("e", port);
            jsonObject.put("f", Encoding.encodingCanDecode(conferenceDomain));
            jsonObject.put("g", hasRes);
            jsonObject.put("h", Encoding.encodingCanDecode(host));
            str = jsonObject.toString();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Only keys that are present are applied, so absent ones keep their current values. Keys are
     * read in order from a to h; if one throws, parsing stops silently and the keys read before it
     * stay applied.
     */
    public void parseJSONString(String accountInfo) {
        try {
            JSONObject jsonObject = new JSONObject(accountInfo);
            if (jsonObject.has("a")) {
                username = Encoding.decoding(jsonObject.getString("a"));
            }
            if (jsonObject.has("b")) {
                password = Encoding.decoding(jsonObject.getString("b"));
            }
            if (jsonObject.has("c")) {
                resource = Encoding.decoding(jsonObject.getString("c"));
            }
            if (jsonObject.has("d")) {
                domain = Encoding.decoding(jsonObject.getString("d"));
            }
            if (jsonObject.has("e")) {
                port = jsonObject.getInt("e");
            }
            if (jsonObject.has("f")) {
                conferenceDomain = Encoding.decoding(jsonObject.getString("f"));
            }
            if (jsonObject.has("g")) {
                hasRes = jsonObject.getBoolean("g");
            }
            if (jsonObject.has("h")) {
                host = Encoding.decoding(jsonObject.getString("h"));
            }
        } catch (Exception e) {
        }
    }

}
