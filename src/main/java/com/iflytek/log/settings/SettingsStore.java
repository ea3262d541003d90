/*
 * Process-wide wrapper over one private SharedPreferences file, created from the application
 * context on the first getInstance call. When a stored value has the wrong type, reads log the
 * error and return a fallback instead of throwing. Writes go through one shared Editor and are
 * committed at once.
 */
package com.iflytek.log.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.utils.AppUtils2;
import com.iflytek.yd.log.Logging;

public final class SettingsStore
{
	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized SettingsStore getInstance()
	{
		if (instance == null)
		{
			instance = new SettingsStore(AppUtils2.getApplication());
		}
		return instance;
	}

	private SettingsStore(Context context)
	{
		preferences = context.getSharedPreferences("com.iflytek.cmccLOGSETTING", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public int getInt(String key, int defaultValue)
	{
		// Returns 0, not defaultValue, when the key is absent or holds a non-int; for example,
		// getInt("x", 5) on an empty store gives 0. defaultValue is passed only after contains has
		// confirmed the key exists.
		int result = 0;

		if (preferences.contains(key))
		{
			try
			{
				result = preferences.getInt(key, defaultValue);
			}
			catch (Exception e)
			{
				Logging.e("Setting", "getSetting()", e);
			}
		}

		return result;
	}

	public long getLong(String key)
	{
		long result = 0;

		try
		{
			// A missing key and a type mismatch both yield 0.
			result = preferences.getLong(key, 0);
		}
		catch (Exception e)
		{
			Logging.e("Setting", "getLongSetting()", e);
		}

		return result;
	}

	public String getString(String key)
	{
		String result = null;

		try
		{
			// Returns null for a missing key or a value of another type.
			result = preferences.getString(key, null);
		}
		catch (Exception e)
		{
			Logging.e("Setting", "getString()", e);
		}

		return result;
	}

	public void putString(String key, String value)
	{
		if (value != null)
		{
			// Embedded NUL characters are stripped before storing. A null value is passed through,
			// which the Editor treats as removing the key.
			value = value.replace("\0", "");
		}
		try
		{
			editor.putString(key, value);
			// commit blocks until the write finishes, so each put does disk I/O on the calling
			// thread.
			editor.commit();
		}
		catch (Exception e)
		{
			Logging.e("Setting", "setSetting(" + key + ", " + value + ")", e);
		}
	}

	public void putInt(String key, int value)
	{
		try
		{
			editor.putInt(key, value);
			editor.commit();
		}
		catch (Exception e)
		{
			Logging.e("Setting", "setSetting(" + key + ", " + value + ")", e);
		}
	}

	public void putLong(String key, long value)
	{
		try
		{
			editor.putLong(key, value);
			editor.commit();
		}
		catch (Exception e)
		{
			Logging.e("Setting", "setSetting(" + key + ", " + value + ")", e);
		}
	}

	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	private static SettingsStore instance;
}
