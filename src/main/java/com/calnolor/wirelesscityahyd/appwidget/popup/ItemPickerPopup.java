package com.calnolor.wirelesscityahyd.appwidget.popup;

public class ItemPickerPopup {
}
