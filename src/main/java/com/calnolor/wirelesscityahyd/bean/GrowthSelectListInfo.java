package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

public class GrowthSelectListInfo implements Serializable {
}
