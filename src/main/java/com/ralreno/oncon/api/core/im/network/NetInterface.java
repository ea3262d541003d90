/*
 * Posts the device's push registration to the platform as a URL-encoded form and reads the JSON
 * answer into a NetIFStatusData. The call blocks on the network for up to the timeouts set below.
 * Any failure, including a missing, non-JSON or status-less answer, yields STATUS_FAILED instead
 * of an exception.
 */
package com.ralreno.oncon.api.core.im.network;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The push platform's HTTP interface, on the IM server's host.
 */
public class NetInterface {
    /** A failed request: no answer, or an answer that is not the platform's. */
    public static final String STATUS_FAILED = "1";

    /**
     * Registers the device for push: the platform's token for it, the vendor push service's app id
     * and token, and the user it belongs to.
     */
    public NetIFStatusData report_terminal_info(String onconappid, String oncontoken, String otherappid,
                                                String othertoken, Constants.Sandbox sandbox, String usralias,
                                                String usrid, Constants.Ntfyopen ntfyopen, String ext1, String ext2) {
        // Enum values are sent as their lowercase names.
        String[][] params = {{"onconappid", onconappid}, {"oncontoken", oncontoken}, {"otherappid", otherappid},
                {"othertoken", othertoken}, {"sandbox", sandbox.name().toLowerCase()}, {"usralias", usralias},
                {"usrid", usrid}, {"ntfyopen", ntfyopen.name().toLowerCase()}, {"ext1", ext1}, {"ext2", ext2}};
        try {
            StringBuilder body = new StringBuilder();
            for (String[] p : params) {
                // Each value is URL-encoded as UTF-8 and null is sent as empty; pairs are joined
                // with "&", e.g. "b c" for oncontoken gives "oncontoken=b+c".
                body.append(body.length() == 0 ? "" : "&").append(p[0]).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            }
            // Plain HTTP to the configured IM host, at a fixed path.
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + SIXmppAccout.host
                    + "/oncon/report_terminal_info").openConnection();
            // Both timeouts are 15 seconds, so a server that does not answer fails the call
            // instead of holding it.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns -1 at end of stream, collecting the whole answer before
            // parsing.
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
            in.close();
            // A JSON answer without status counts as failed; {"status":"0"} gives "0", accepted.
            return new NetIFStatusData(new JSONObject(answer.toString("UTF-8")).optString("status", STATUS_FAILED));
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "report_terminal_info: " + e);
            return new NetIFStatusData(STATUS_FAILED);
        }
    }
}
