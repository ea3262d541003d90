package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

public class ADInfo implements Serializable {
}
