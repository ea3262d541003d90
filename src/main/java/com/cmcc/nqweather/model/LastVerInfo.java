package com.cmcc.nqweather.model;

/**
 * The newest version of the weather module, as the server's answer header gives it.
 */
public class LastVerInfo {
}
