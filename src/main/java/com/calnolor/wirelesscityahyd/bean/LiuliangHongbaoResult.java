package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

public class LiuliangHongbaoResult implements Serializable {
}
