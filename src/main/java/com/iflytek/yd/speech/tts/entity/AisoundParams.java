/*
 * Parcelable with no fields: it writes nothing to the parcel and reports no special contents.
 */
package com.iflytek.yd.speech.tts.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AisoundParams implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
