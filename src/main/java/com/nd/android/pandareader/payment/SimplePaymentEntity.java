/*
 * Plain holder for a payment item whose fields map one to one onto the PaymentEntity accessors,
 * with getId and getItemId inherited from SuperPaymentEntity. It is written to a Parcel by
 * writeToParcel and read back by the Parcel constructor, which must keep the same field order.
 * Priority is not parceled and comes back as -1 after a round trip.
 */
package com.nd.android.pandareader.payment;

import android.os.Parcel;
import android.os.Parcelable;

public final class SimplePaymentEntity extends
	SuperPaymentEntity 
	{

	private String code;
    private String title;
    private String relativeDirectory;
    private String description;
    private String price;
    private String note;
    private String category;
    private String url;
    private String date;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    /**
     * A new instance starts with type 0, priority -1, and state and flags 0.
     */
    private int type = 0;
    private int priority = -1;
    private int state;
    /**
     * No setter; only the Parcel constructor gives it a value other than 0.
     */
    private int flags;

    public SimplePaymentEntity() {
    }

    /**
     * Parcelable classes need a public static CREATOR for the platform to rebuild them from a
     * Parcel.
     */
    public static final Parcelable.Creator<SimplePaymentEntity> CREATOR = new SimplePaymentEntityCreator();

    /**
     * Reads in exactly the order writeToParcel writes: eight strings, the ints type, state and
     * flags, then date and the four extras. A new field has to go in the same position in both
     * places, or every later field is read shifted.
     */
    public SimplePaymentEntity(Parcel source) {
    	code = source.readString();
    	title = source.readString();
    	relativeDirectory = source.readString();
    	description = source.readString();
    	price = source.readString();
    	note = source.readString();
    	category = source.readString();
    	url = source.readString();
    	type = source.readInt();
    	state = source.readInt();
    	flags = source.readInt();
    	date = source.readString();
    	extra1 = source.readString();
    	extra2 = source.readString();
    	extra3 = source.readString();
    	extra4 = source.readString();
    }

	@Override
	public final String getCode() {
		return code;
	}

	@Override
	public final void setCode(String code) {
		this.code = code;
	}

	@Override
	public final String getTitle() {
		return title;
	}

	@Override
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Stored and parceled, but PaymentEntity has no getter for it.
	 */
	@Override
	public final void setRelativeDirectory(String relativeDirectory) {
		this.relativeDirectory = relativeDirectory;
	}

	@Override
	public final String getDescription() {
		return description;
	}

	@Override
	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public final String getPrice() {
		return price;
	}

	@Override
	public final void setPrice(String price) {
		this.price = price;
	}

	@Override
	public final String getNote() {
		return note;
	}

	@Override
	public final void setNote(String note) {
		this.note = note;
	}

	@Override
	public final int getType() {
		return type;
	}

	@Override
	public final void setType(int type) {
		this.type = type;
	}

	@Override
	public final String getCategory() {
		return category;
	}

	@Override
	public final void setCategory(String category) {
		this.category = category;
	}

	@Override
	public final int getState() {
		return state;
	}

	@Override
	public final void setState(int state) {
		this.state = state;
	}
	
	@Override
	public final String getUrl() {
		return url;
	}
	
	@Override
	public final void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public final int getFlags() {
	    return flags;
	}

	@Override
	public final String getDate() {
		return date;
	}

	@Override
	public final void setDate(String date) {
		this.date = date;
	}

	@Override
	public final String getExtra1() {
		return extra1;
	}

	@Override
	public final void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	@Override
	public final String getExtra2() {
		return extra2;
	}

	@Override
	public final void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	@Override
	public final String getExtra3() {
		return extra3;
	}

	@Override
	public final void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	@Override
	public final String getExtra4() {
		return extra4;
	}
	
	public final void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(title);
		dest.writeString(relativeDirectory);
		dest.writeString(description);
		dest.writeString(price);
		dest.writeString(note);
		dest.writeString(category);
		dest.writeString(url);
		dest.writeInt(type);
		dest.writeInt(state);
		// this.flags is the entity's field; the flags parameter of the same name is not written.
		dest.writeInt(this.flags);
		dest.writeString(date);
		dest.writeString(extra1);
		dest.writeString(extra2);
		dest.writeString(extra3);
		dest.writeString(extra4);
	}

	@Override
	public final int getPriority() {
		return priority;
	}

	/**
	 * Kept in memory only; it is neither written nor read by the parcel code.
	 */
	@Override
	public final void setPriority(int priority) {
		this.priority = priority;
	}

}
