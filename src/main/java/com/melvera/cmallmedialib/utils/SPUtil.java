/*
 * Wraps one private SharedPreferences file for strings, booleans, ints and serializable objects.
 * Objects go through Java serialization into Base64 text, are stored as strings, and come back by
 * the reverse path; lists are copied into an ArrayList first. Each write commits synchronously on
 * the calling thread.
 */
package com.melvera.cmallmedialib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The module's preferences in one file. Objects and lists are stored serialized, as Base64 text;
 * null removes the key.
 */
public class SPUtil {
    private static final String FILE_NAME = "cmallmedia_sp";

    private static SharedPreferences sp(Context context) {
        // Each call looks the file up by name; the framework returns the same cached instance for
        // that name.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit blocks until the write reaches storage.
        sp(context).edit().putString(key, value).commit();
    }

    /** An unset key reads as "". */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putObject(Context context, String key, Object value) {
        if (value == null) {
            // A null value deletes the key, so a later getObject reads it as unset.
            sp(context).edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes before they are read out.
            out.close();
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // A non-serializable value ends up here: nothing is written, and any earlier value
            // under the key stays.
            CmosLog.e("SPUtil", "putObject " + key + ": " + e);
        }
    }

    /** The stored object, or null when none is stored or it can't be read back. */
    public static Object getObject(Context context, String key) {
        // An unset key arrives as "", which decodes to no bytes; opening an object stream on no
        // bytes throws, so the catch returns null.
        String text = getString(context, key);
        if (text == null) {
            return null;
        }
        try {
            // NO_WRAP matches the flag that putObject encodes with.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            CmosLog.e("SPUtil", "getObject " + key + ": " + e);
            return null;
        }
    }

    public static <T> void putList(Context context, String key, List<T> list) {
        // Copying into an ArrayList makes the container serializable whatever list type the caller
        // passed; the elements must still be serializable.
        putObject(context, key, list == null ? null : new ArrayList<T>(list));
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Context context, String key) {
        Object value = getObject(context, key);
        // Only the container type is checked; elements are cast unchecked and can fail later,
        // where they are used.
        return value instanceof List ? (List<T>) value : null;
    }

    public static void clearSharePre(Context context) {
        sp(context).edit().clear().commit();
    }
}
