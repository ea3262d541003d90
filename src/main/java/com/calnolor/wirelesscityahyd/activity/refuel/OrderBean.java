/*
 * Marker type with no fields that can be serialized into a Bundle or Intent.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import java.io.Serializable;

public class OrderBean implements Serializable {
}
