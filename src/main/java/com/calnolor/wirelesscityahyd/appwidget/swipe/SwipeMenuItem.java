package com.calnolor.wirelesscityahyd.appwidget.swipe;

public class SwipeMenuItem {
}
