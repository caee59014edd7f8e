/*
 * Parcelable contract for an item to be paid for: string fields such as code, title, price, note,
 * date and four extras, plus int type, state, flags and priority. PaymentFlow reads type, state
 * and flags to pick its next step, and getId and getItemId derive the item's identifier.
 */
package com.nd.android.pandareader.payment;

import android.os.Parcelable;

public interface PaymentEntity extends Parcelable {

	String getCode();

	void setType(int type);

	void setCode(String code);

	String getTitle();

	void setState(int state);

	void setTitle(String title);

	String getDescription();

	void setRelativeDirectory(String relativeDirectory);

	void setPriority(int downloadingZoneMagazine);

	String getPrice();

	void setDescription(String description);

	String getNote();

	void setPrice(String price);

	int getType();
	
	void setNote(String note);

	String getCategory();

	void setCategory(String category);

	int getState();

	void setUrl(String url);

	String getUrl();

	void setDate(String date);

	int getFlags();

	void setExtra1(String extra1);

	String getId();

	void setExtra2(String extra2);

	long getItemId();

	void setExtra3(String extra3);

	String getDate();

	String getExtra1();

	String getExtra2();

	String getExtra3();

	int getPriority();

	String getExtra4();

}
