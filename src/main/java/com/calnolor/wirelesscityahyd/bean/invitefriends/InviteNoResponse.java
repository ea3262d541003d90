package com.calnolor.wirelesscityahyd.bean.invitefriends;

import java.io.Serializable;

public class InviteNoResponse implements Serializable {
}
