/*
 * Empty marker interface with no members; SmartHomeSession is its shown implementer.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

public interface SmartHomeMarker {
}
