/*
 * A ListView subclass that only adds a recycleEnabled flag, true by default; all three
 * constructors pass their arguments straight to ListView.
 */
package com.nd.android.pandareader.common.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController$RecycleListView extends ListView
{	
	boolean recycleEnabled = true;

	public AlertController$RecycleListView(Context context) {
		super(context);
	}

	public AlertController$RecycleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlertController$RecycleListView(Context context, AttributeSet attrs,
										   int defStyle) {
		super(context, attrs, defStyle);
	}

}
