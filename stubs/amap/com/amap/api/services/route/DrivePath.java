/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A drive route.
 */
package com.amap.api.services.route;

public class DrivePath {
}
