/*
 * Wraps a LecamCloudDef.EventInfo for cloud timeline events and builds playback and thumbnail URLs
 * from a server, the product key and the current cloud token. Playback URLs carry an MD5 signature
 * over the product secret joined by "&" to the query parameters listed in alphabetical order, with
 * the download path chosen by the timeline version.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.MD5Utils;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class TimelineEventInfo extends EventInfo {
	private LecamCloudDef.EventInfo eventInfo;

	public TimelineEventInfo(LecamCloudDef.EventInfo info, long channel, String server) {
		super(info.szType, server, channel);
		this.eventInfo = info;
	}

	/**
	 * Timeline version 1 selects the v1 download path; any other value selects v2.
	 */
	private static String getPlayUrlTemplate() {
		String urlTemplate;
		switch (ServerConfig.getTimelineVersion()) {
		case 1:
			urlTemplate = "ipcamera://%s/lecam/v1/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
			break;
		default:
			urlTemplate = "ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
		}

		return urlTemplate;
	}

	/**
	 * Always uses channel 2, the value of SectionInfo.Channel_720p, for both the signed string and
	 * the URL. The signed string orders parameters alphabetically, while the template places them
	 * in its own order; only the values must match.
	 */
	public static String formatPlayUrl(String server, String srcId) {
		String paramStr = String.format(
				"channel_id=%s&client_id=%s&device_id=%s&token=%s",
				new Object[] { Long.valueOf(2L), Closeli.getProductKey(),
						srcId, CloudManager.getInstance().getToken() });
		String sig = MD5Utils.md5(Closeli.getProductSecret() + "&"
				+ paramStr);
		String playUrl = String.format(getPlayUrlTemplate(), new Object[] {
				server, Closeli.getProductKey(),
				CloudManager.getInstance().getToken(), srcId, Long.valueOf(2L),
				sig });
		return playUrl;
	}

	/**
	 * Same scheme as the static form, but takes server and channel from this event instead of a
	 * fixed channel.
	 */
	public String formatPlayUrl(String srcId) {
		String paramStr = String.format(
				"channel_id=%s&client_id=%s&device_id=%s&token=%s",
				new Object[] { Long.valueOf(this.channelId),
						Closeli.getProductKey(), srcId,
						CloudManager.getInstance().getToken() });

		String sig = MD5Utils.md5(Closeli.getProductSecret() + "&"
				+ paramStr);
		String playUrl = String.format(getPlayUrlTemplate(), new Object[] {
				this.server, Closeli.getProductKey(),
				CloudManager.getInstance().getToken(), srcId,
				Long.valueOf(this.channelId), sig });
		return playUrl;
	}

	@Override
	public long getEndTime() {
		return this.eventInfo.llEndTime;
	}

	@Override
	public String getEventId() {
		// Event version 2 identifies events by szCKey; any other version uses szEventId.
		return ServerConfig.getTimelineEventVersion() == 2 ? this.eventInfo.szCKey
				: this.eventInfo.szEventId;
	}

	@Override
	public String getName() {
		return this.eventInfo.szName;
	}

	@Override
	public long getStartTime() {
		return this.eventInfo.llStartTime;
	}

	public int getStatus() {
		return this.eventInfo.lStatus;
	}

	@Override
	public String getTag() {
		return this.eventInfo.szTag;
	}

	@Override
	public int getThumbnailCount() {
		// Reports 1 when there is no thumbnail array, not 0.
		return this.eventInfo.thumbnailInfo != null ? this.eventInfo.thumbnailInfo.length
				: 1;
	}

	public String getThumbnailPath() {
		// Always keyed by szEventId, whatever the event version, and the server is used as given
		// with no scheme added.
		String UrlTemplate = "%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s";
		String path = String.format(UrlTemplate, new Object[] { this.server,
				Closeli.getProductKey(),
				CloudManager.getInstance().getToken(), this.eventInfo.szEventId });
		return path;
	}

	public String getThumbnailPath(int thumbnailIndex) {
		String path;
		// A negative index, a missing array or an index at or past its length falls back to the
		// event-level URL; e.g. index 3 with three thumbnails falls back.
		if (thumbnailIndex < 0 || this.eventInfo.thumbnailInfo == null
				|| thumbnailIndex >= this.eventInfo.thumbnailInfo.length) {
			path = getThumbnailPath();
		} else {
			String UrlTemplate = "%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&thumbnail_id=%s";
			path = String
					.format(UrlTemplate,
							new Object[] { this.server, Closeli.getProductKey(),
									CloudManager.getInstance().getToken(),
									this.eventInfo.thumbnailInfo[thumbnailIndex].szThumbnailID });
		}

		return path;
	}
}
