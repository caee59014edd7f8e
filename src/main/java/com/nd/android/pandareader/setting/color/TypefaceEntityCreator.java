/*
 * A Parcelable creator that rebuilds a TypefaceEntity from a parcel and allocates TypefaceEntity
 * arrays of the requested size.
 */
package com.nd.android.pandareader.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

final class TypefaceEntityCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new TypefaceEntity(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new TypefaceEntity[size];
	}
}
