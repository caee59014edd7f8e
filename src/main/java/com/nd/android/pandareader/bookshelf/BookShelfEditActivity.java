/*
 * Bookshelf edit screen that closes easily. Any key press finishes it after the default handling.
 * A touch-down that no view consumes finishes it unless touchActive is set. onCreate stores the
 * screen size and hands touches on the main view to EditTouchListener.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.wscc.R;

public class BookShelfEditActivity extends BaseActivity {
	public int screenWidth;
	public int screenHeight;
	boolean touchActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_edit_layout);
		Display currDisplay = getWindowManager().getDefaultDisplay();
		this.screenWidth = currDisplay.getWidth();
		this.screenHeight = currDisplay.getHeight();
		
		View mainView = this.findViewById(R.id.shelf_edit_main_view);
		if (mainView != null) {
			mainView.setOnTouchListener(new EditTouchListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		finish();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!touchActive) {
				finish();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clearing the flag on ACTION_UP means the next unconsumed touch-down closes the
			// screen.
			touchActive = false;
			break;
		}

		return false;
	}
}
