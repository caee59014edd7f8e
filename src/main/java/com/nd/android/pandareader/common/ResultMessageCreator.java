/*
 * Parcelable creator that rebuilds a ResultMessage through its Parcel constructor and allocates
 * ResultMessage arrays of the requested length.
 */
package com.nd.android.pandareader.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultMessageCreator implements Parcelable.Creator {

	ResultMessageCreator() {}

	public final ResultMessage createFromParcel(Parcel parcel) {
		return new ResultMessage(parcel);
	}

	public final ResultMessage[] newArray(int i) {
		return new ResultMessage[i];
	}
}
