/*
 * Adapts a TimelineDef.SectionInfo to SectionInfo, passing server and channel to the base class
 * and reading times and section id from the wrapped struct on every call.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.fullrelayjni.TimelineDef;

public class SDCardSectionInfo extends SectionInfo {
	private TimelineDef.SectionInfo sectionInfo;

	public SDCardSectionInfo(TimelineDef.SectionInfo info, long channel, String server) {
		super(server, channel);
		this.sectionInfo = info;
	}

	@Override
	public long getEndTime() {
		return this.sectionInfo.llEndTime;
	}

	@Override
	public String getSectionId() {
		return this.sectionInfo.szSectionId;
	}

	@Override
	public long getStartTime() {
		return this.sectionInfo.llStartTime;
	}
}
