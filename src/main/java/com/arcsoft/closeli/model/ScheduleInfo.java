/*
 * Holds one camera schedule entry: on/off status, value id, start, end and active start/end times
 * as epoch-second strings, a repeat type and a 7-bit weekday mask. parse reads a ValueInfo and
 * converts its mask from UTC days to the camera's local days; getUtcRepeat, toValueInfo and
 * toString convert back on each call, so the mask held here is treated as local. Both conversions
 * compare the date of startTime in UTC and in the camera's time zone and rotate the mask one day
 * when they differ. The formatting and all-day checks also work in the camera zone.
 */
package com.arcsoft.closeli.model;

import android.content.Context;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.xmpp.XmppDef;
import com.arcsoft.esd.ValueInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleInfo {
    private String activeEndTime;
    private String activeStartTime;
    private CameraInfo cameraInfo;
    private Context context;
    private String endTime;
    private int repeat;
    private int repeatType;
    private boolean status;
    private String startTime;
    private int valueId;

    /**
     * Used only by clone; context is left null.
     */
    private ScheduleInfo() {
    }

    public ScheduleInfo(Context context, CameraInfo cameraInfo) {
        // All four times start as the current time in whole seconds, valueId as -1 and status as
        // on.
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        this.status = true;
        this.valueId = -1;
        this.activeStartTime = now;
        this.activeEndTime = now;
        this.startTime = now;
        this.endTime = now;
        this.repeatType = 0;
        this.repeat = 0;
        this.cameraInfo = cameraInfo;
        this.context = context;
    }

    /**
     * Returns the mask unchanged when there is no camera or when UTC and the camera zone share a
     * raw offset. Otherwise, when the UTC date of startTime is later, days move forward; when it
     * is earlier, they move back. Example: camera at UTC-5, start 22:00 local Monday is 03:00 UTC
     * Tuesday, so the Monday bit 2 becomes the Tuesday bit 4.
     */
    private int toUtcRepeat(int repeat) {
        if (this.cameraInfo != null) {
            TimeZone tzUtc = TimeZone.getTimeZone("UTC");
            TimeZone tzLocal = this.cameraInfo.getTimeZone(this.context);
            if (tzUtc.getRawOffset() != tzLocal.getRawOffset()) {
                Calendar calUtc = Calendar.getInstance(tzUtc);
                calUtc.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);
                Calendar calLocal = Calendar.getInstance(tzLocal);
                calLocal.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);
                // The year is compared before the day of year because across New Year the day of
                // year runs backwards, e.g. day 1 in UTC against day 365 locally.
                if (calUtc.get(1) > calLocal.get(1)) {
                    repeat = rotateLeft(repeat);
                } else if (calUtc.get(1) < calLocal.get(1)) {
                    repeat = rotateRight(repeat);
                } else if (calUtc.get(6) > calLocal.get(6)) {
                    repeat = rotateLeft(repeat);
                } else if (calUtc.get(6) < calLocal.get(6)) {
                    repeat = rotateRight(repeat);
                }

            }
        }
        return repeat;
    }

    /**
     * Inverse of toUtcRepeat, with the same comparisons and the rotation directions swapped, so
     * for a mask within 0 to 127 and the same startTime and zone the two calls undo each other. A
     * startTime that is not a number makes Long.parseLong throw.
     */
    private int toLocalRepeat(Context context, int repeat) {
        if (this.cameraInfo != null) {
            TimeZone tzUtc = TimeZone.getTimeZone("UTC");
            TimeZone tzLocal = this.cameraInfo.getTimeZone(context);
            if (tzUtc.getRawOffset() != tzLocal.getRawOffset()) {
                Calendar calUtc = Calendar.getInstance(tzUtc);
                calUtc.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);
                Calendar calLocal = Calendar.getInstance(tzLocal);
                calLocal.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);
                if (calUtc.get(1) > calLocal.get(1)) {
                    repeat = rotateRight(repeat);
                } else if (calUtc.get(1) < calLocal.get(1)) {
                    repeat = rotateLeft(repeat);
                } else if (calUtc.get(6) > calLocal.get(6)) {
                    repeat = rotateRight(repeat);
                } else if (calUtc.get(6) < calLocal.get(6)) {
                    repeat = rotateLeft(repeat);
                }

            }
        }
        return repeat;
    }

    // Shifts the 7-day bitmask one day back; Sunday (bit 0) wraps to Saturday (bit 6).
    private int rotateRight(int repeat) {
        // Example: Sunday only, 1, becomes Saturday, 64; Monday plus Tuesday, 6, becomes Sunday
        // plus Monday, 3.
        int DayOfYear = (repeat & 1) == 1 ? 1 : 0;
        if (DayOfYear != 0) {
            repeat = repeat >> 1 | 64;
            repeat &= 127;
        } else {
            // Clearing bit 6 keeps a stray bit 7 from landing on Saturday, and the final mask
            // drops everything above bit 6.
            repeat = repeat >> 1 & -65;
            repeat &= 127;
        }

        return repeat;
    }

    // Shifts the 7-day bitmask one day forward; Saturday (bit 6) wraps to Sunday (bit 0).
    private int rotateLeft(int repeat) {
        // Example: Saturday, 64, wraps to Sunday, 1; Sunday plus Monday, 3, becomes Monday plus
        // Tuesday, 6.
        boolean DayOfYear = (repeat & 64) == 64;
        if (DayOfYear) {
            repeat = repeat << 1 | 1;
            repeat &= 127;
        } else {
            repeat = repeat << 1 & -2;
            repeat &= 127;
        }

        return repeat;
    }

    /**
     * valueInfo must be non-null. The constructor's current-time defaults are all overwritten from
     * it.
     */
    public static ScheduleInfo parse(Context context, ValueInfo valueInfo, CameraInfo cameraInfo) {
        ScheduleInfo scheduleInfo = new ScheduleInfo(context, cameraInfo);
        scheduleInfo.status = valueInfo.bStatus;
        scheduleInfo.valueId = valueInfo.iValueId;
        scheduleInfo.activeStartTime = valueInfo.sActiveStartTime;
        scheduleInfo.activeEndTime = valueInfo.sActiveEndTime;
        scheduleInfo.startTime = valueInfo.sStartTime;
        scheduleInfo.endTime = valueInfo.sEndTime;
        // toLocalRepeat reads this.startTime, so the parsed start must already be assigned;
        // otherwise the mask would be shifted against the current time.
        scheduleInfo.repeat = scheduleInfo.toLocalRepeat(context, valueInfo.iRepeat);
        scheduleInfo.repeatType = valueInfo.iRepeatType;
        return scheduleInfo;
    }

    public void addRepeat(int repeat) {
        // OR sets the given day bits, and adding a day that is already set changes nothing.
        this.repeat |= repeat;
    }

    @Override
    public ScheduleInfo clone() {
        ScheduleInfo cloned = new ScheduleInfo();
        cloned.status = this.status;
        cloned.valueId = this.valueId;
        cloned.activeStartTime = this.activeStartTime;
        cloned.activeEndTime = this.activeEndTime;
        cloned.startTime = this.startTime;
        cloned.endTime = this.endTime;
        cloned.repeatType = this.repeatType;
        cloned.repeat = this.repeat;
        cloned.cameraInfo = this.cameraInfo;
        return cloned;
    }

    /**
     * A supplied formatter has its time zone changed to the camera's, and keeps it after return.
     * Without one, the "hh:mm" pattern gives a 12-hour clock with no AM/PM, e.g. 13:05 shows as
     * 01:05. cameraInfo must be non-null.
     */
    public String formatEndTime(Context mContext, CameraInfo cameraInfo, DateFormat formatter) {
        if (formatter != null) {
            formatter.setTimeZone(cameraInfo.getTimeZone(mContext));
            return formatter.format(new Date(Long.parseLong(this.endTime) * 1000L));
        } else {
            SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm");
            formatter2.setTimeZone(cameraInfo.getTimeZone(mContext));
            return formatter2.format(new Date(Long.parseLong(this.endTime) * 1000L));
        }
    }

    /**
     * Same as formatEndTime, applied to startTime.
     */
    public String formatStartTime(Context mContext, CameraInfo cameraInfo, DateFormat formatter) {
        if (formatter != null) {
            formatter.setTimeZone(cameraInfo.getTimeZone(mContext));
            return formatter.format(new Date(Long.parseLong(this.startTime) * 1000L));
        } else {
            SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm");
            formatter2.setTimeZone(cameraInfo.getTimeZone(mContext));
            return formatter2.format(new Date(Long.parseLong(this.startTime) * 1000L));
        }
    }

    public String getActiveEndTime() {
        return this.activeEndTime;
    }

    public String getActiveStartTime() {
        return this.activeStartTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public int getRepeat() {
        return this.repeat;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public boolean getStatus() {
        return this.status;
    }

    public int getUtcRepeat() {
        // Converted on every call from the current startTime, so changing startTime can change the
        // result for the same stored mask.
        return this.toUtcRepeat(this.repeat);
    }

    public int getValueId() {
        return this.valueId;
    }

    /**
     * True only when both start and end fall exactly on 00:00:00 in the camera zone, e.g. midnight
     * to the next midnight. A null cameraInfo gives false, and each call logs the six time fields.
     */
    public boolean isAllDay(Context mContext, CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            TimeZone tzCamera = cameraInfo.getTimeZone(mContext);
            Calendar calCamera1 = Calendar.getInstance(tzCamera);
            calCamera1.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);
            int SH = calCamera1.get(11);
            int SM = calCamera1.get(12);
            int SS = calCamera1.get(13);
            Calendar calCamera2 = Calendar.getInstance(tzCamera);
            calCamera2.setTimeInMillis(Long.parseLong(this.endTime) * 1000L);
            int EH = calCamera2.get(11);
            int EM = calCamera2.get(12);
            int ES = calCamera2.get(13);
            Log.d("TestSchedule", String.format(
                    "SH=[%s], SM=[%s], SS=[%s], EH=[%s], EM=[%s], ES=[%s]",
                    SH, SM, SS, EH, EM, ES));
            if (SH == 0 && SM == 0 && SS == 0 && EH == 0 && EM == 0 && ES == 0) {
                return true;
            }
        }

        return false;
    }

    public boolean isAllDaysRepeat() {
        // True when every bit of the all-days constant is set, whatever other bits are present;
        // isNoneDayRepeat, by contrast, requires exact equality.
        return (this.repeat & XmppDef.ScheduleRepeat_WeeklyAllDay) == XmppDef.ScheduleRepeat_WeeklyAllDay;
    }

    public boolean isFridayRepeat() {
        return (this.repeat & XmppDef.ScheduleRepeat_WeeklyFriday) == XmppDef.ScheduleRepeat_WeeklyFriday;
    }

    public boolean isMondayRepeat() {
        return (this.repeat & XmppDef.ScheduleRepeat_WeeklyMonday) == XmppDef.ScheduleRepeat_WeeklyMonday;
    }

    public boolean isNoneDayRepeat() {
        return this.repeat == XmppDef.ScheduleRepeat_WeeklyNone;
    }

    public boolean isSaturdayRepeat() {
        return (this.repeat & XmppDef.ScheduleRepeat_WeeklySaturday) == XmppDef.ScheduleRepeat_WeeklySaturday;
    }

    public boolean isSundayRepeat() {
        return (this.repeat & XmppDef.ScheduleRepeat_WeeklySunday) == XmppDef.ScheduleRepeat_WeeklySunday;
    }

    public boolean isThursdayRepeat() {
        return (this.repeat & XmppDef.ScheduleRepeat_WeeklyThursday) == XmppDef.ScheduleRepeat_WeeklyThursday;
    }

    public boolean isTuesdayRepeat() {
        return (this.repeat & XmppDef.ScheduleRepeat_WeeklyTuesday) == XmppDef.ScheduleRepeat_WeeklyTuesday;
    }

    public boolean isWednesdayRepeat() {
        return (this.repeat & XmppDef.ScheduleRepeat_WeeklyWednesday) == XmppDef.ScheduleRepeat_WeeklyWednesday;
    }

    public void removeRepeat(int repeat) {
        // XOR toggles the given bits, so a day already set is cleared and a day not set becomes
        // set.
        this.repeat ^= repeat;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public void setEndTime(String endTime) {
        // Setting the end or start time also resets its active counterpart, while setActiveEndTime
        // and setActiveStartTime change only the active value.
        this.endTime = endTime;
        this.activeEndTime = endTime;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        this.activeStartTime = startTime;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(String.format("Status=%s, ", this.status)).
                append(String.format("ValueId=%s, ", this.valueId)).
                append(String.format("Repeat=%s, ", this.getUtcRepeat())).
                append(String.format("RepeatType=%s, ", this.repeatType)).
                append(String.format("StartTime=%s, ", this.startTime)).
                append(String.format("EndTime=%s, ", this.endTime)).
                append(String.format("ActiveStartTime=%s, ", this.activeStartTime)).
                append(String.format("ActiveEndTime=%s", this.activeEndTime)).
                append("]");
        return sb.toString();
    }

    public ValueInfo toValueInfo() {
        ValueInfo valueInfo = new ValueInfo();
        valueInfo.bStatus = this.status;
        valueInfo.iValueId = this.valueId;
        // Only the repeat mask is converted to UTC form; every other field is copied unchanged.
        valueInfo.iRepeat = this.getUtcRepeat();
        valueInfo.iRepeatType = this.repeatType;
        valueInfo.sStartTime = this.startTime;
        valueInfo.sEndTime = this.endTime;
        valueInfo.sActiveStartTime = this.activeStartTime;
        valueInfo.sActiveEndTime = this.activeEndTime;
        return valueInfo;
    }
}
