/*
 * Parcelable creator for ModeSet: rebuilds an instance through ModeSet's Parcel constructor and
 * allocates ModeSet arrays of the requested size.
 */
package com.nd.android.pandareader.setting;

import android.os.Parcel;
import android.os.Parcelable;

final class ModeSetCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new ModeSet(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new ModeSet[size];
    }

}
