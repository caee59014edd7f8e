/*
 * Rebuilds PayItem objects from a Parcel for Android's Parcelable machinery, and allocates PayItem
 * arrays of the requested length.
 */
package com.nd.android.pandareader.common;

import android.os.Parcel;
import android.os.Parcelable;

final class PayItemCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(final int n) {
        return new PayItem[n];
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new PayItem(parcel);
    }
}
