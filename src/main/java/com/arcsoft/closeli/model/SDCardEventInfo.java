/*
 * Adapts a TimelineDef.EventInfo to EventInfo, reading times, id, name, tag and status from the
 * wrapped struct on every call.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.fullrelayjni.TimelineDef;

public class SDCardEventInfo extends EventInfo {
	private TimelineDef.EventInfo eventInfo;

	public SDCardEventInfo(TimelineDef.EventInfo info, long channel, String server) {
		// info must be non-null, since its type is read before anything is stored.
		super(info.szType, server, channel);
		this.eventInfo = info;
	}

	@Override
	public long getEndTime() {
		return this.eventInfo.llEndTime;
	}

	@Override
	public String getEventId() {
		return this.eventInfo.szEventId;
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
		// Reports 1 when the struct has no thumbnail array, not 0.
		return this.eventInfo.thumbnailInfo != null ? this.eventInfo.thumbnailInfo.length
				: 1;
	}
}
