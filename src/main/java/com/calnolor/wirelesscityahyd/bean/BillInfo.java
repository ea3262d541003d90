package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

public class BillInfo implements Serializable {
}
