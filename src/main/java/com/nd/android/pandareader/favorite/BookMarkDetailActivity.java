/*
 * Hosts one page built by PageFactory from BookMarkFragment, with the intent extras as its
 * arguments, inside the "frame" container under a title bar showing the "showName" extra. The back
 * view and the right-side title view get listener objects that hold this activity. Activity
 * callbacks are passed to the page in this mapping: onResume calls its onStart, onPause its
 * onPause, and onDestroy its onResume. Options menu preparation and item selection go to the page
 * only while it reports itself shown. Without extras the activity finishes at once.
 */
package com.nd.android.pandareader.favorite;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.page.PageFactory;
import com.nd.android.wscc.R;

public class BookMarkDetailActivity extends BaseActivity {
	private TextView nameLabel;
	private FrameLayout container;
	private PageController pageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.label_layout);

		TextView back = (TextView) findViewById(R.id.common_back);
		TextView doyousaid = (TextView) findViewById(R.id.right_view);
		back.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		back.setText("");
		back.setOnClickListener(new BookMarkDetailBackListener(this));
		doyousaid.setOnClickListener(new BookMarkDetailMenuListener(this));
		nameLabel = (TextView) findViewById(R.id.name_label);
		container = (FrameLayout) findViewById(R.id.frame);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (nameLabel != null) {
				String name = extras.getString("showName");
				nameLabel.setText(name);
			}

			// The field is only assigned here, so on a new instance it is null and the page is
			// created.
			if (pageFragment == null) {
				pageFragment = PageFactory.create(BookMarkFragment.class, this, extras);
				// If the factory returns no page, or a page without a view, nothing is attached
				// and the frame stays empty.
				if (pageFragment != null && pageFragment.getContentView() != null) {
					if (container != null) {
						// The page view fills the container; showContentView is only called once the view is
						// attached.
						FrameLayout.LayoutParams framlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
						container.addView(pageFragment.getContentView(), framlayoutParams);
						pageFragment.showContentView();
					}
				}
			} else {
				pageFragment.onBackPressed();
				pageFragment.showContentView();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pageFragment != null) {
			pageFragment.onStart();
		}

	}

	@Override
	public void onSkinChanged(boolean first) {
		super.onSkinChanged(first);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pageFragment != null) {
			pageFragment.onPause();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (pageFragment != null) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pageFragment != null) {
			pageFragment.onResume();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity, but the event still falls through to the base class below.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean handled = false;
		// The page builds the menu only while shown; the result is true if either the page or the
		// base class reports it handled.
		if (pageFragment != null && pageFragment.isShown()) {
			handled = pageFragment.onCreateOptionsMenu(menu);
		}
		return handled || super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (pageFragment != null && pageFragment.isShown()) {
			handled = pageFragment.onOptionsItemSelected(item);
		}
		return handled || super.onOptionsItemSelected(item);
	}
}
