/*
 * Base for a recorded camera event. It keeps the server, the channel and an event type decoded
 * from a text code at construction; subclasses supply the id, name, tag, start and end times and
 * thumbnail count. Event clips use the .mp4 suffix.
 */
package com.arcsoft.closeli.model;

public abstract class EventInfo {
    public static final long Channel_Qvga = 1;
    public static final long Channel_720p = 2;

    public static final String EVENT_SUFFIX = ".mp4";

    public enum EventType {
        Unknown,
        Motion,
        Sound,
        Face,
        OffByFR,
        OffByManaul,
        OffBySchedule,
        ShutterOpened,
        ShutterClosed,
        PowerMode,
        BatteryMode,
        Tamper,
        PIR,
        Deleted,
        Updating,
        NormalSound,
        PIRMotion,
    };

    /**
     * Defaults to the 720p channel, but the constructor always overwrites it with the caller's
     * value.
     */
    protected long channelId = Channel_720p;
    protected EventType eventType;
    protected String server;

    public EventInfo(String eventTypeTxt, String server, long channelId) {
        this.server = server;
        this.channelId = channelId;
        // Decoding runs in this constructor, so eventType is already set before any subclass
        // constructor body runs.
        parseEventType(eventTypeTxt);
    }

    public long getChannleId() {
        return channelId;
    }

    public abstract long getEndTime();

    public abstract String getEventId();

    public EventType getEventType() {
        return this.eventType;
    }

    public abstract String getName();

    public String getServer() {
        return server;
    }

    public abstract long getStartTime();

    public abstract String getTag();

    public abstract int getThumbnailCount();

    /**
     * Maps the numeric text code to a type by exact match; for example, "13" gives PIR and "131"
     * gives PIRMotion. A null, padded or unlisted code, such as " 1" or "4", gives Unknown. Every
     * type except Unknown has exactly one code, and ignoring case changes nothing for digit
     * strings.
     */
    private void parseEventType(String eventType) {
        if ("1".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Motion;
        } else if ("2".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Sound;
        } else if ("3".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Face;
        } else if ("100".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.ShutterOpened;
        } else if ("101".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.ShutterClosed;
        } else if ("102".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PowerMode;
        } else if ("103".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.BatteryMode;
        } else if ("11".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Tamper;
        } else if ("13".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PIR;
        } else if ("120".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Deleted;
        } else if ("121".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Updating;
        } else if ("131".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PIRMotion;
        } else if ("6".equals(eventType)) {
            this.eventType = EventType.OffByFR;
        } else if ("7".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.OffByManaul;
        } else if ("8".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.OffBySchedule;
        } else if ("14".equalsIgnoreCase(eventType)) {
            this.eventType = EventType.NormalSound;
        } else {
            this.eventType = EventType.Unknown;
        }
    }
}
