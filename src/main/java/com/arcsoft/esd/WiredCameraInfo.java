/*
 * Plain data holder pairing a username string with a token string, both public and mutable.
 */
package com.arcsoft.esd;

public class WiredCameraInfo {
    public String username;
    public String token;
}
