/*
 * Wraps a list of YiqiangBean entries that stays null until setList runs and is returned by
 * reference.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class YiqiangList implements Serializable {
    private ArrayList<YiqiangBean> list ;

    public ArrayList<YiqiangBean> getList() {
        return list;
    }

    public void setList(ArrayList<YiqiangBean> list) {
        this.list = list;
    }
    
}
