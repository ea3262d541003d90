/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A marker image.
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
