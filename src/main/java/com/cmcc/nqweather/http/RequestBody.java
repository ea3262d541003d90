package com.cmcc.nqweather.http;

/**
 * Base of the bodies of requests to the weather server: the service asked for.
 */
public class RequestBody {
    /**
     * Field names are the JSON keys, so renaming one changes the request.
     */
    public ServReqInfo servReqInfo;

    public static class ServReqInfo {
        public String method;
        public String intVer;
        public String testFlag;
        public String system;
    }
}
