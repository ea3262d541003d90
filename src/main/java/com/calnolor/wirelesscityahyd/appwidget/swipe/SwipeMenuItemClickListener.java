package com.calnolor.wirelesscityahyd.appwidget.swipe;

public interface SwipeMenuItemClickListener {
}
