package com.calnolor.wirelesscityahyd.request;

public class ApiClient {
}
