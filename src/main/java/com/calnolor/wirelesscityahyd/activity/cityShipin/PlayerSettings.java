/*
 * Reads player options from the app's default SharedPreferences, without writing any. Each getter
 * looks up its key from a string resource at call time and then reads the stored value. Missing
 * values fall back to false, "" or 0. Only the preferences object is kept, so each call sees the
 * current stored value.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calnolor.wirelesscityahyd.R;

public class PlayerSettings {
	private Context context;
	private SharedPreferences preferences;

	public PlayerSettings(Context context) {
		// Keeps the application context instead of the one passed in, so this object does not hold
		// on to the caller's own context.
		this.context = context.getApplicationContext();
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public boolean isBackgroundPlayEnabled() {
		String key = context.getString(R.string.pref_key_enable_background_play);
		return preferences.getBoolean(key, false);
	}

	/**
	 * The player type is stored as a string and parsed here: "2" gives 2, while a missing key ("")
	 * or text such as "abc" throws NumberFormatException and falls back to 0.
	 */
	public int getPlayerType() {
		String key = context.getString(R.string.pref_key_player);
		String value = preferences.getString(key, "");
		int pv;
		try {
			pv = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			pv = 0;
		}
		return pv;
	}

	public boolean isMediaCodecEnabled() {
		String key = context.getString(R.string.pref_key_using_media_codec);
		return preferences.getBoolean(key, false);
	}

	public boolean isMediaCodecAutoRotate() {
		String key = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
		return preferences.getBoolean(key, false);
	}

	public boolean isMediaCodecResolutionChangeHandled() {
		String key = context.getString(R.string.pref_key_media_codec_handle_resolution_change);
		return preferences.getBoolean(key, false);
	}

	public boolean isOpenSLESEnabled() {
		String key = context.getString(R.string.pref_key_using_opensl_es);
		return preferences.getBoolean(key, false);
	}

	/**
	 * Returns the raw stored string, and "" when nothing has been set.
	 */
	public String getPixelFormat() {
		String key = context.getString(R.string.pref_key_pixel_format);
		return preferences.getString(key, "");
	}

	public boolean isNoViewEnabled() {
		String key = context.getString(R.string.pref_key_enable_no_view);
		return preferences.getBoolean(key, false);
	}

	public boolean isSurfaceViewEnabled() {
		String key = context.getString(R.string.pref_key_enable_surface_view);
		return preferences.getBoolean(key, false);
	}

	public boolean isTextureViewEnabled() {
		String key = context.getString(R.string.pref_key_enable_texture_view);
		return preferences.getBoolean(key, false);
	}

	public boolean isDetachedSurfaceTextureEnabled() {
		String key = context.getString(R.string.pref_key_enable_detached_surface_texture);
		return preferences.getBoolean(key, false);
	}

	public boolean isMediaDataSourceEnabled() {
		String key = context.getString(R.string.pref_key_using_mediadatasource);
		return preferences.getBoolean(key, false);
	}
}
