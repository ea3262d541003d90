package com.braravel.scancodepay.http.client;

/**
 * HTTP request methods.
 */
public class HttpRequest {
    public enum HttpMethod {
        /**
         * HttpClient2 sends the constant's name as the request method.
         */
        GET, POST
    }
}
