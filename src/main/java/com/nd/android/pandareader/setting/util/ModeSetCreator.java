/*
 * Creator for ModeSet that builds each instance through its Parcel constructor and allocates typed
 * arrays.
 */
package com.nd.android.pandareader.setting.util;

import android.os.Parcel;
import android.os.Parcelable;

final class ModeSetCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new ModeSet(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ModeSet[size];
	}

}
