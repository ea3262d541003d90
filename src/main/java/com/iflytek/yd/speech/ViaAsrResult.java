package com.iflytek.yd.speech;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recognition result: its text, the business focus it was found in and the service's XML.
 */
public class ViaAsrResult implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ViaAsrResultCreator();

	public String mContent;
	public String mFocus;
	public String mXmlDoc;

	public ViaAsrResult() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; a change to one must be made in the
	 * other.
	 */
	ViaAsrResult(Parcel in) {
		mContent = in.readString();
		mFocus = in.readString();
		mXmlDoc = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mContent);
		out.writeString(mFocus);
		out.writeString(mXmlDoc);
	}
}
