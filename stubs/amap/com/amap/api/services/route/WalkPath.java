/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A walk route.
 */
package com.amap.api.services.route;

public class WalkPath {
}
