package com.cmcc.nqweather.util;

import android.content.Context;

/**
 * Finds the module's resources by name, in whatever app it is built into.
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        // This gives 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
