/*
 * Parcelable creator that rebuilds a DownloadData from a Parcel through its Parcel constructor and
 * allocates DownloadData arrays of the requested size.
 */
package com.nd.android.pandareader.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadDataCreator implements Parcelable.Creator {
    public final DownloadData createFromParcel(Parcel parcel) {
        return new DownloadData(parcel);
    }

    public final DownloadData[] newArray(int size) {
        return new DownloadData[size];
    }
}
