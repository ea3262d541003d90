package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

public class NewFriendListInfo implements Serializable {
}
