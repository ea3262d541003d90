package com.calnolor.wirelesscityahyd.appwidget;

public class FloatWidgetManager {
}
