package com.calnolor.wirelesscityahyd.activity.zxing;

public class TabImageItem {
}
