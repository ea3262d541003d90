package com.calnolor.wirelesscityahyd.util;

import java.lang.reflect.Method;

/**
 * Names the phone's system from its build properties: "sys_miui", "sys_emui" or "sys_other",
 * which picks the vendor push service.
 */
public class SystemUtils {

    public static String getSystem() {
        // MIUI is checked first, so a phone that reports both is sys_miui.
        if (!getProperty("ro.miui.ui.version.name").isEmpty()) return "sys_miui";
        if (!getProperty("ro.build.version.emui").isEmpty()) return "sys_emui";
        return "sys_other";
    }

    private static String getProperty(String key) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. Any
            // failure counts as an unset property.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
