/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A search that failed.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
