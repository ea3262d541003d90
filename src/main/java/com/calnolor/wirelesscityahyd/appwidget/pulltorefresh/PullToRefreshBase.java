package com.calnolor.wirelesscityahyd.appwidget.pulltorefresh;

public class PullToRefreshBase<T> {
}
