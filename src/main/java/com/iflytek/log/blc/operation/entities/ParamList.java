/*
 * Ordered list of name/value pairs in which duplicate names are kept as separate entries.
 */
package com.iflytek.log.blc.operation.entities;

import java.util.ArrayList;

public class ParamList {

    private ArrayList<Param> params = new ArrayList<Param>();

    public void addParam(String name, String value) {
        // Null values become "", while names are stored as given.
        if (value == null) {
            value = "";
        }

        params.add(new Param(name, value));
    }

    /**
     * Returns the live list, so changes the caller makes to it affect this ParamList.
     */
    public ArrayList<Param> getParams() {
        return params;
    }

    public class Param {
        public String name;
        public String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
