/*
 * Rebuilds a CHMIndex from a Parcel by reading name, local and merge in the order writeToParcel
 * wrote them. Children are not restored.
 */
package com.nd.android.pandareaderlib.parser.chm;

import android.os.Parcel;
import android.os.Parcelable;

final class CHMIndexCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        CHMIndex object = new CHMIndex();
        object.name = source.readString();
        object.local = source.readString();
        object.merge = source.readString();
        return object;
    }

    public final Object[] newArray(int size) {
        return new CHMIndex[size];
    }

}
