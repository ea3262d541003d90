package com.calnolor.wirelesscityahyd.appwidget.refresh;

public class ListDividerDecoration {
}
