package com.nd.android.pandareader.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list of a style page; its rows are StyleViews. It keeps the view a row reports as pressed
 * (the motion view), so a scroll can release that press.
 */
public class StyleListView extends ListView {

	private View motionView;

	public StyleListView(Context context) {
		super(context);
	}

	public StyleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMotionView(View view) {
		motionView = view;
	}

	public final View getMotionView() {
		return motionView;
	}
}
