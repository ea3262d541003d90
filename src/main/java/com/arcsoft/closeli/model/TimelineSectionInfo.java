/*
 * Wraps a cloud SDK timeline section record for one channel and builds signed cloud URLs for
 * playing its recording and for fetching thumbnails. Start time, end time and id are read from the
 * wrapped record. Each URL builder works the same way: it builds a query string with keys in
 * alphabetical order, prefixes the product secret and an ampersand, and hashes the result with
 * MD5. That hash is sent as sig alongside the same values in the URL.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.MD5Utils;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class TimelineSectionInfo extends SectionInfo {

	/**
	 * Raw SDK record, kept by reference and read again on each getter call.
	 */
	private LecamCloudDef.SectionInfo sectionInfo;

	public TimelineSectionInfo(LecamCloudDef.SectionInfo sectionInfo,
			long channel, String server) {
		super(server, channel);
		this.sectionInfo = sectionInfo;
	}
	/**
	 * Picks the download path by the configured timeline version: 1 selects the v1 path, and any
	 * other value selects v2. The placeholders are, in order, server, client id, token, device id,
	 * channel id and sig.
	 */
	private static String getPlayUrlTemplate() {
		String playUrlTemplate;
		switch (ServerConfig.getTimelineVersion()) {
		case 1:
			playUrlTemplate = "ipcamera://%s/lecam/v1/section/download?client_id=%s"
					+ "&token=%s&device_id=%s&channel_id=%s&sig=%s";
			break;
		default:
			playUrlTemplate = "ipcamera://%s/lecam/v2/section/download?client_id=%s"
					+ "&token=%s&device_id=%s&channel_id=%s&sig=%s";
			break;
		}

		return playUrlTemplate;
	}
	/**
	 * Static variant for callers with no section at hand. The channel is fixed at 2 both in the
	 * signed string and in the URL, so the two agree.
	 */
	public static String formatPlayUrl(String server, String cameraId) {
		String params = String.format(
				"channel_id=%s&client_id=%s&device_id=%s&token=%s",
				Long.valueOf(2L),
				Closeli.getProductKey(), cameraId,
				CloudManager.getInstance().getToken());
		String sig = MD5Utils.md5(Closeli.getProductSecret() + "&" + params);

		return String
				.format(getPlayUrlTemplate(), server,
						Closeli.getProductKey(), CloudManager.getInstance()
								.getToken(), cameraId,
						Long.valueOf(2L), sig);
	}

	/**
	 * Same as the static form but uses this section's channel. The token is fetched once for the
	 * signed string and again for the URL, and both reads must give the same value for sig to
	 * correspond.
	 */
	public String formatPlayUrl(String cameraId) {
		String params = String.format("channel_id=%s&client_id=%s&device_id=%s&token=%s",
				Long.valueOf(channel), Closeli.getProductKey(), cameraId, CloudManager.getInstance().getToken());
		String sig = MD5Utils.md5(Closeli.getProductSecret() + "&" + params);

		return String.format(getPlayUrlTemplate(), server, Closeli.getProductKey(), CloudManager.getInstance().getToken(),
		cameraId, Long.valueOf(channel), sig);
	}

	@Override
	public long getEndTime() {
		return sectionInfo.llEndTime;
	}

	@Override
	public String getSectionId() {
		// With timeline event version 2 the id is the record's szCKey; with any other version it
		// is szSectionId.
		return (ServerConfig.getTimelineEventVersion() == 2) ? sectionInfo.szCKey
				: sectionInfo.szSectionId;
	}

	@Override
	public long getStartTime() {
		return sectionInfo.llStartTime;
	}

	/**
	 * The signed string adds size and timestamp while keeping the keys alphabetical, e.g.
	 * channel_id=1&client_id=K&device_id=cam&size=320x180&timestamp=1000&token=T. Size is fixed at
	 * 320x180. The server is used as given, and the v1 thumbnail path applies regardless of
	 * timeline version.
	 */
	public String getThumbnailPath(long timestamp, String cameraId) {
		String params = String
				.format("channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s",
						Long.valueOf(channel), Closeli.getProductKey(),
						cameraId, "320x180", Long.valueOf(timestamp),
						CloudManager.getInstance().getToken());
		String sig = MD5Utils.md5(Closeli.getProductSecret()
				+ "&" + params);

		return String
				.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s"
						+ "&timestamp=%s&size=%s&sig=%s", server,
						Closeli.getProductKey(), CloudManager.getInstance()
								.getToken(), cameraId, Long.valueOf(channel), Long.valueOf(timestamp),
						"320x180", sig);
	}

}
