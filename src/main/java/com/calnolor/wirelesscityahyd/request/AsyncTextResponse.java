package com.calnolor.wirelesscityahyd.request;

public interface AsyncTextResponse {
}
