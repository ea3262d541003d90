package com.calnolor.wirelesscityahyd.appwidget.popup;

public class MonthSelectPopup {
}
