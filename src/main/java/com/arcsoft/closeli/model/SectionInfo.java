/*
 * Base for a recorded time section on a given server and channel; subclasses supply start, end and
 * section id. The field default of 2 is always replaced by the constructor.
 */
package com.arcsoft.closeli.model;

public abstract class SectionInfo {
	public static final long Channel_720p = 2L;
	public static final long Channel_Qvga = 1L;
	protected long channel = 2L;
	protected String server;

	public SectionInfo(String server, long channel) {
		this.server = server;
		this.channel = channel;
	}

	public abstract long getEndTime();

	public abstract String getSectionId();

	public String getServer() {
		return this.server;
	}

	public abstract long getStartTime();
}
