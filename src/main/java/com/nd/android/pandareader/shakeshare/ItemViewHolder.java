/*
 * Holds a row's text view and check box so they are looked up once.
 */
package com.nd.android.pandareader.shakeshare;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ItemViewHolder {
	public TextView textView = null;
	public CheckBox checkBox = null;
	
	public ItemViewHolder() {
	}
}
