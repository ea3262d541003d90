package com.cmcc.nqweather.http;

/**
 * Base of the bodies of the weather server's answers.
 */
public class ResponseBody {
}
