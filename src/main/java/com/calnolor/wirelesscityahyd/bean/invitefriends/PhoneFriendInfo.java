package com.calnolor.wirelesscityahyd.bean.invitefriends;

import java.io.Serializable;

public class PhoneFriendInfo implements Serializable {
}
