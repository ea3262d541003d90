package com.cmcc.nqweather.http;

/**
 * A request to the weather server as it is sent: header and body.
 */
public class RequestObject {
    /**
     * These field names are the keys the server receives.
     */
    public RequestHeader mobileReqHeader;
    public RequestBody mobileReqBody;
}
