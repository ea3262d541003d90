package com.calnolor.wirelesscityahyd.bean.invitefriends;

import java.io.Serializable;

public class BaseIndexTagBean implements Serializable {
}
