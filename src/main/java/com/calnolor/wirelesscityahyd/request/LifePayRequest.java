package com.calnolor.wirelesscityahyd.request;

public class LifePayRequest {
}
