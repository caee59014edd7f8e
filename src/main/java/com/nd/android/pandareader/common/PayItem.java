package com.nd.android.pandareader.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One way to pay offered by the pay server (an item of its reply): logo, name, the link to visit,
 * whether it was the last one used, and its action type.
 */
public final class PayItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new PayItemCreator();

	private final String imageUrl;
	private final String name;
	private final String visitCode;
	private final boolean last;
	private final int actionType;

	public PayItem(String imageUrl, String name, String visitCode, boolean last, int actionType) {
		this.imageUrl = imageUrl;
		this.name = name;
		this.visitCode = visitCode;
		this.last = last;
		this.actionType = actionType;
	}

	PayItem(Parcel in) {
		this(in.readString(), in.readString(), in.readString(), in.readInt() != 0, in.readInt());
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getVisitCode() {
		return visitCode;
	}

	public boolean isLast() {
		return last;
	}

	public int getActionType() {
		return actionType;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(name);
		dest.writeString(visitCode);
		dest.writeInt(last ? 1 : 0);
		dest.writeInt(actionType);
	}
}
