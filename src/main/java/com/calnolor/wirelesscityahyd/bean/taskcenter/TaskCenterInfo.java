/*
 * Holds one task-center record of sixteen fields, five of them ints (STATE, TASK_ID, ID,
 * JUMP_TYPE, TYPE) and the rest strings, and moves it between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must visit the fields in exactly the same order
 * and with the same int or string call, because a Parcel stores values by position only. That
 * order differs from the declaration order: TASK_DESCURL is written and read before ID.
 */
package com.calnolor.wirelesscityahyd.bean.taskcenter;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskCenterInfo implements Parcelable {



	private int STATE;
	private String JUMP_CONTENT;
	private String CREATE_TIME;
	private String TASK_CONTENT;
	private String TASK_DESC;
	private int TASK_ID;
	private String FINISH_TIME;
	private String AWARD_ID;
	private String AWARD_NAME;
	private String USER_NAME;
	private String TASK_NAME;
	private int ID;
	private String TASK_DESCURL;
	private int JUMP_TYPE;
	private String EXP_TIME;
	private int TYPE;

	/**
	 * Fields left unset keep Java defaults: 0 for the int fields and null for the strings.
	 */
	public TaskCenterInfo() {
	}

	/**
	 * Each readInt must line up with a writeInt and each readString with a writeString. Reading a
	 * string where an int was written would shift every later field, so STATE must come first here
	 * just as it is written first.
	 */
	private TaskCenterInfo(Parcel in) {
		STATE = in.readInt();;
		JUMP_CONTENT = in.readString();
		CREATE_TIME = in.readString();
		TASK_CONTENT = in.readString();
		TASK_DESC = in.readString();
		TASK_ID = in.readInt();;
		FINISH_TIME = in.readString();
		AWARD_ID = in.readString();
		AWARD_NAME = in.readString();
		USER_NAME = in.readString();
		TASK_NAME = in.readString();
		TASK_DESCURL = in.readString();
		ID = in.readInt();;
		JUMP_TYPE = in.readInt();;
		EXP_TIME = in.readString();
		TYPE = in.readInt();;

	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel;
	 * createFromParcel delegates to the private constructor above.
	 */
	public static final Parcelable.Creator<TaskCenterInfo> CREATOR = new Parcelable.Creator<TaskCenterInfo>() {
		@Override
		public TaskCenterInfo createFromParcel(Parcel in) {
			return new TaskCenterInfo(in);
		}

		@Override
		public TaskCenterInfo[] newArray(int size) {
			return new TaskCenterInfo[size];
		}
	};

	public int getSTATE() {
		return STATE;
	}

	public void setSTATE(int STATE) {
		this.STATE = STATE;
	}

	public String getJUMP_CONTENT() {
		return JUMP_CONTENT;
	}

	public void setJUMP_CONTENT(String JUMP_CONTENT) {
		this.JUMP_CONTENT = JUMP_CONTENT;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String CREATE_TIME) {
		this.CREATE_TIME = CREATE_TIME;
	}

	public String getTASK_DESC() {
		return TASK_DESC;
	}

	public void setTASK_DESC(String TASK_DESC) {
		this.TASK_DESC = TASK_DESC;
	}

	public String getTASK_DESCURL() {
		return TASK_DESCURL;
	}

	public void setTASK_DESCURL(String TASK_DESCURL) {
		this.TASK_DESCURL = TASK_DESCURL;
	}

	public String getTASK_CONTENT() {
		return TASK_CONTENT;
	}

	public void setTASK_CONTENT(String TASK_CONTENT) {
		this.TASK_CONTENT = TASK_CONTENT;
	}

	public int getTASK_ID() {
		return TASK_ID;
	}

	public void setTASK_ID(int TASK_ID) {
		this.TASK_ID = TASK_ID;
	}

	public String getFINISH_TIME() {
		return FINISH_TIME;
	}

	public void setFINISH_TIME(String FINISH_TIME) {
		this.FINISH_TIME = FINISH_TIME;
	}

	public String getAWARD_ID() {
		return AWARD_ID;
	}

	public void setAWARD_ID(String AWARD_ID) {
		this.AWARD_ID = AWARD_ID;
	}

	public String getAWARD_NAME() {
		return AWARD_NAME;
	}

	public void setAWARD_NAME(String AWARD_NAME) {
		this.AWARD_NAME = AWARD_NAME;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String USER_NAME) {
		this.USER_NAME = USER_NAME;
	}

	public String getTASK_NAME() {
		return TASK_NAME;
	}

	public void setTASK_NAME(String TASK_NAME) {
		this.TASK_NAME = TASK_NAME;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getJUMP_TYPE() {
		return JUMP_TYPE;
	}

	public void setJUMP_TYPE(int JUMP_TYPE) {
		this.JUMP_TYPE = JUMP_TYPE;
	}

	public String getEXP_TIME() {
		return EXP_TIME;
	}

	public void setEXP_TIME(String EXP_TIME) {
		this.EXP_TIME = EXP_TIME;
	}

	public int getTYPE() {
		return TYPE;
	}

	public void setTYPE(int TYPE) {
		this.TYPE = TYPE;
	}

	@Override
	public String toString() {
		// Int fields are printed inside quotes like the strings, so a STATE of 2 appears as
		// STATE='2'.
		return "TaskCenterInfo{" +
				", STATE='" + STATE + '\'' +
				", JUMP_CONTENT='" + JUMP_CONTENT + '\'' +
				", CREATE_TIME='" + CREATE_TIME + '\'' +
				", TASK_CONTENT='" + TASK_CONTENT + '\'' +
				", TASK_DESC='" + TASK_DESC + '\'' +
				", TASK_DESCURL='" + TASK_DESCURL + '\'' +
				", TASK_ID='" + TASK_ID + '\'' +
				", FINISH_TIME='" + FINISH_TIME + '\'' +
				", AWARD_ID='" + AWARD_ID + '\'' +
				", AWARD_NAME='" + AWARD_NAME + '\'' +
				", USER_NAME='" + USER_NAME + '\'' +
				", TASK_NAME='" + TASK_NAME + '\'' +
				", ID='" + ID + '\'' +
				", JUMP_TYPE='" + JUMP_TYPE + '\'' +
				", EXP_TIME='" + EXP_TIME + '\'' +
				", TYPE='" + TYPE + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes in the order the Parcel constructor reads. To add a field, insert it at the same
		// position in both methods with the matching int or string call.
		dest.writeInt(STATE);;
		dest.writeString(JUMP_CONTENT);
		dest.writeString(CREATE_TIME);
		dest.writeString(TASK_CONTENT);
		dest.writeString(TASK_DESC);
		dest.writeInt(TASK_ID);;
		dest.writeString(FINISH_TIME);
		dest.writeString(AWARD_ID);
		dest.writeString(AWARD_NAME);
		dest.writeString(USER_NAME);
		dest.writeString(TASK_NAME);
		dest.writeString(TASK_DESCURL);
		dest.writeInt(ID);;
		dest.writeInt(JUMP_TYPE);;
		dest.writeString(EXP_TIME);
		dest.writeInt(TYPE);;


	}
}
