package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

public class ChannelBean implements Serializable {
}
