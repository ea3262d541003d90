package com.calnolor.wirelesscityahyd.activity.update;

public class Update {
}
