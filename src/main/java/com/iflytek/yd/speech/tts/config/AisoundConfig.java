/*
 * Holds the Aisound speech language and resource file path, loading the native library from a base
 * directory at construction and saving parameter changes through the settings store. Setting the
 * language switches the resource path between the file bundled under the base directory and a
 * stored path for the cant language.
 */
package com.iflytek.yd.speech.tts.config;

import com.iflytek.yd.aisound.Aisound;
import com.iflytek.yd.util.ISettings;

public final class AisoundConfig {

	private String basePath = null;
	private ISettings settings = null;
	private String language = null;
	private String resourcePath = "";

	public AisoundConfig(String path, ISettings settings2) {
		this.settings = settings2;
		this.basePath = path;
		Aisound.loadLibrary(basePath + "lib/libaisound5_yd_v1.so");
		language = "cn";
		resourcePath = basePath + "lib/libTtsResource.so";
	}

	public final int setParameter(String key, String value) {
		if ("lauguage".equals(key)) {
			language = value;
			settings.setSetting("aisound_lang", language);

			// Only the exact value cant selects the stored path; any other value, null included,
			// falls back to the base directory file.
			if ("cant".equals(language)) {
				resourcePath = settings
						.getString("aisound_res_cant_path");
			} else {
				resourcePath = basePath + "lib/libTtsResource.so";
			}
			return 0;
		} else if ("res_cant_path".equals(key)) {
			resourcePath = value;
			settings.setSetting("aisound_res_cant_path",
					resourcePath);
			return 0;

		}
		// Any other key is rejected with this code and leaves all state unchanged.
		return 800043;

	}

	public final String getResourcePath() {
		return resourcePath;
	}

	public final String getParameter(String key) {
		if ("lauguage".equals(key)) {
			return language;
		} else if ("res_cant_path".equals(key)) {
			// Reads the stored value, not resourcePath, so after switching back to cn this still
			// returns the saved cant path.
			return settings.getString("aisound_res_cant_path");
		} else if ("res_cn_path".equals(key)) {
			return basePath + "lib/libTtsResource.so";
		}
		return null;
	}
}
