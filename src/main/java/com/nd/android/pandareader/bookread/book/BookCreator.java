/*
 * Lets Android rebuild Book objects and arrays from a Parcel; each rebuilt Book comes from the
 * Parcel constructor.
 */
package com.nd.android.pandareader.bookread.book;

import android.os.Parcel;
import android.os.Parcelable;

final class BookCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new Book(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new Book[size];
    }
}
