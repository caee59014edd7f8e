/*
 * Saved view state for PagedView that adds the current page index to the superclass state;
 * writeToParcel writes it after the super state, and the Parcel constructor reads it back in that
 * same order.
 */
package com.nd.android.pandareader.common.widget.PagedView;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class PagedView$SavedState extends View.BaseSavedState {
	int page;

	PagedView$SavedState(Parcelable parcelable) {
		super(parcelable);
	}

	/**
	 * The byte argument only selects this constructor; SavedStateCreator passes zero.
	 */
	PagedView$SavedState(Parcel parcel, byte marker) {
		this(parcel);
	}
	
	private PagedView$SavedState(Parcel parcel) {
		super(parcel);
		page = parcel.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeInt(page);
	}
	
	public static final Parcelable.Creator<PagedView$SavedState> CREATOR = new SavedStateCreator();
	
}
