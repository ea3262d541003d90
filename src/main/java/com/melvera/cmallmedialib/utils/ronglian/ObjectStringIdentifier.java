/*
 * Contract for objects that expose a string identifier through getId.
 */
package com.melvera.cmallmedialib.utils.ronglian;

public interface ObjectStringIdentifier {
    String getId();
}
