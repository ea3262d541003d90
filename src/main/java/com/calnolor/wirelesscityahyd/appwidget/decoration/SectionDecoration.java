package com.calnolor.wirelesscityahyd.appwidget.decoration;

public class SectionDecoration {
}
