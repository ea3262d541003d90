package com.calnolor.wirelesscityahyd.activity.gameRecharge.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * An order's request fields, put in a Bundle as one Serializable for the pay-mode screen.
 */
public class SerializableMap implements Serializable {

    /**
     * Serialization succeeds only if the map set here is itself Serializable, such as a HashMap.
     */
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
