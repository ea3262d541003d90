package com.calnolor.wirelesscityahyd.bean.invitefriends;

import java.io.Serializable;

public class InviteRecordResponse implements Serializable {
}
