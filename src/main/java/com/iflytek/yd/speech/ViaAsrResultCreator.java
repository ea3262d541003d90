/*
 * Rebuilds ViaAsrResult objects from a Parcel and creates typed ViaAsrResult arrays for Android's
 * Parcelable mechanism.
 */
package com.iflytek.yd.speech;

import android.os.Parcel;
import android.os.Parcelable;

final class ViaAsrResultCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new ViaAsrResult(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ViaAsrResult[size];
	}
}
