package com.calnolor.wirelesscityahyd.config;

public class AppConfig {
}
