/*
 * Parcelable creator that rebuilds PagedView$SavedState from a Parcel and makes arrays of it.
 */
package com.nd.android.pandareader.common.widget.PagedView;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new PagedView$SavedState(parcel, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new PagedView$SavedState[size];
	}
}
