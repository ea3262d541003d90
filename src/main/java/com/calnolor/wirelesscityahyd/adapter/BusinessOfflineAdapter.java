package com.calnolor.wirelesscityahyd.adapter;

public class BusinessOfflineAdapter {
}
