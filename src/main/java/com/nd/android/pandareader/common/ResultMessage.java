/*
 * Parcelable result record for requests and the pay flow. Its fifteen fields are reached under two
 * sets of names: the generic accessors and the reply-parser setters at the end, which alias them
 * (setHrefUrl writes title, setDownloadCount writes status, and so on). writeToParcel and the
 * Parcel constructor must handle the fields in the same order and with the same types, and CREATOR
 * is the factory the Parcelable contract requires.
 */
package com.nd.android.pandareader.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 返回去的结果
 */
public class ResultMessage implements Parcelable {
	private int code;
	private String title;
	private String message;
	private String subtitle;
	private int status;
	private String extraText;
	private String text;
	/**
	 * Besides general extras, the "__default_url" key holds the default or download URL, and
	 * addDownloadItem stores id-to-URL pairs in the same map, so an id equal to "__default_url"
	 * replaces that URL.
	 */
	private HashMap<String, String> extras = new HashMap<String, String>();

	private int payType = 0;
	/**
	 * A single list holds both the varargs items and the errors from addError.
	 */
	private List<String> items = new ArrayList<String>();
	private String field1;
	private String field2;
	private String field3;
	private String field4;
	private ArrayList<PayItem> payItems = new ArrayList<PayItem>();
	
	/**
	 * Only code is set; the strings stay null, the ints stay 0 and the collections start empty.
	 */
	public ResultMessage(int code) {
		this.code = code;
	}

	public ResultMessage(String message, String title, String... items) {
		// For example, new ResultMessage("msg", "title", "a", "b") gives code -12 and items [a,
		// b]; a null or empty varargs array leaves the list empty.
		code = -12;
		this.message = message;
		this.title = title;
		if (items != null && items.length > 0)
			this.items.addAll(Arrays.asList(items));
	}

	/**
	 * A failed request (-12): resultCode is the server's resultState/code, kept as the message (where the
	 * pay flow reads the sub-code, as in the (message, title) form) and field 1; description its text.
	 */
	public ResultMessage(String resultCode, String description) {
		code = -12;
		field1 = resultCode;
		message = resultCode;
		title = description;
	}

	/**
	 * Reads fields in the order writeToParcel writes them: code, message, title, subtitle, status,
	 * extraText, extras, payType, text, items, field1 to field4, then payItems. A new field must
	 * be added at the same position in both methods.
	 */
	public ResultMessage(Parcel in) {
		code = in.readInt();
		message = in.readString();
		title = in.readString();
		subtitle = in.readString();
		status = in.readInt();
		extraText = in.readString();
		// readMap and readStringList add to the collections created by the field initialisers
		// instead of replacing them.
		in.readMap(extras, getClass().getClassLoader());
		payType = in.readInt();
		text = in.readString();
		in.readStringList(items);
		field1 = in.readString();
		field2 = in.readString();
		field3 = in.readString();
		field4 = in.readString();
		// Unlike extras and items, payItems is replaced by the list readArrayList returns, built
		// with this class's loader.
		payItems = in.readArrayList(getClass().getClassLoader());
	}

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getDefaultUrl() {
		return extras.get("__default_url");
	}

	public final void setDefaultUrl(String defaultUrl) {
		extras.put("__default_url", defaultUrl);
	}

	public final void putExtra(String key, String extra) {
		extras.put(key, extra);
	}

	/**
	 * Returns the live map, so the caller's changes show in this object and in the next parcel.
	 */
	public final HashMap<String, String> getExtras() {
		return extras;
	}

	public final int getPayType() {
		return payType;
	}

	public final void setPayType(int paytype) {
		payType = paytype;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the live list, the same one getErrors returns.
	 */
	public final List<String> getItems() {
		return items;
	}

	public final void addItem(String itemStr) {
		items.add(itemStr);
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getExtraText() {
		return extraText;
	}

	public final void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public final String getField1() {
		return field1;
	}

	public final void setField1(String field1) {
		this.field1 = field1;
	}

	public final String getField2() {
		return field2;
	}

	public final void setField2(String field2) {
		this.field2 = field2;
	}

	public final String getField3() {
		return field3;
	}

	public final void setField3(String field3) {
		this.field3 = field3;
	}

	public final String getField4() {
		return field4;
	}

	public final void setField4(String field4) {
		this.field4 = field4;
	}

	public final ArrayList<PayItem> getPayItems() {
		return payItems;
	}

	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public final void setPayItems(ArrayList<PayItem> payItems) {
		this.payItems = payItems;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(message);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeInt(status);
		dest.writeString(extraText);
		dest.writeMap(extras);
		dest.writeInt(payType);
		dest.writeString(text);
		dest.writeStringList(items);
		dest.writeString(field1);
		dest.writeString(field2);
		dest.writeString(field3);
		dest.writeString(field4);
		dest.writeList(payItems);
	}

	public static final Parcelable.Creator<ResultMessage> CREATOR = new ResultMessageCreator();

	// The reply parsers fill these; each name reads and writes one of the fields above.

	public final void setResultCode(String resultCode) {
		// This is also field1, which the (resultCode, description) constructor sets.
		field1 = resultCode;
	}

	public final String getResultCode() {
		return field1;
	}

	public final void addError(String error) {
		items.add(error);
	}

	public final List<String> getErrors() {
		return items;
	}

	public final void setDownloadUrl(String url) {
		setDefaultUrl(url);
	}

	public final String getDownloadUrl() {
		return getDefaultUrl();
	}

	public final void setDownloadType(int type) {
		// Shares payType with setPayType, so the two overwrite each other.
		payType = type;
	}

	public final void setReturnMessage(String returnMessage) {
		// Overwrites text, the value getText returns.
		text = returnMessage;
	}

	public final void setHrefUrl(String hrefUrl) {
		// Overwrites title, so getTitle returns the link afterwards.
		title = hrefUrl;
	}

	public final void setItemMessage(String itemMessage) {
		// Stored in subtitle.
		subtitle = itemMessage;
	}

	public final void setDownloadCount(int count) {
		// Stored in status, so getStatus returns the count.
		status = count;
	}

	public final void setDataMessage(String dataMessage) {
		// Stored in extraText.
		extraText = dataMessage;
	}

	public final void addDownloadItem(String id, String url) {
		extras.put(id, url);
	}

	public final void setHeadTitle(String headTitle) {
		// field2, field3 and field4 hold the head title, top tip and bottom tip in turn.
		field2 = headTitle;
	}

	public final void setTopTip(String topTip) {
		field3 = topTip;
	}

	public final void setBottomTip(String bottomTip) {
		field4 = bottomTip;
	}
}
