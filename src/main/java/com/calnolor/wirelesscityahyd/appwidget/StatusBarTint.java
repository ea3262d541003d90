package com.calnolor.wirelesscityahyd.appwidget;

public class StatusBarTint {
}
