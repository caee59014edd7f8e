/*
 * Shows book notes in edit mode by building a BookNoteFragment page with PageFactory and placing
 * it in the frame container under a fixed title. The page gets the arguments "ids", taken from the
 * intent's "booknoteids" extra, and "editMode" set to true. Activity callbacks are passed on:
 * onResume calls the page's onStart, onPause its onPause, and onDestroy its onResume. finish()
 * also calls the page's onDestroy, so that runs before the activity's own onDestroy. Menu
 * callbacks only defer to the base class.
 */
package com.nd.android.pandareader.favorite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.page.PageFactory;
import com.nd.android.wscc.R;

public class BookNoteEditListActivity extends BaseActivity {
	private FrameLayout container;
	private PageController noteFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.label_nddata);
		((TextView) findViewById(R.id.name_label)).setText(R.string.book_note);
		TextView cance = (TextView) findViewById(R.id.common_back);
		cance.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		cance.setText("");
		cance.setOnClickListener(new BookNoteEditCloseListener(this));
		container = (FrameLayout) findViewById(R.id.frame);

		if (noteFragment == null) {
			Bundle arguments = new Bundle();
			// getStringExtra returns null when the extra is absent, so the page may receive a null
			// "ids".
			arguments.putString("ids", this.getIntent().getStringExtra("booknoteids"));
			arguments.putBoolean("editMode", true);

			noteFragment = PageFactory.create(BookNoteFragment.class, this, arguments);
			if (noteFragment != null && noteFragment.getContentView() != null) {
				if (container != null) {
					FrameLayout.LayoutParams framlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					container.addView(noteFragment.getContentView(), framlayoutParams);
					noteFragment.showContentView();
				}
			}
		} else {
			Bundle arguments = new Bundle();
			arguments.putString("ids", this.getIntent().getStringExtra("booknoteids"));
			arguments.putBoolean("editMode", true);
			// On reuse, the same arguments are handed to the existing page through onSaveState
			// before it is shown again.
			noteFragment.onSaveState(arguments);
			noteFragment.onBackPressed();
			noteFragment.showContentView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (noteFragment != null) {
			noteFragment.onStart();
		}

	}

	@Override
	public void onSkinChanged(boolean first) {
		super.onSkinChanged(first);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (noteFragment != null) {
			noteFragment.onPause();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (noteFragment != null) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (noteFragment != null) {
			noteFragment.onResume();
		}
	}

	/**
	 * The page's onDestroy runs only when finish() is called, after the base finish has run.
	 */
	@Override
	public void finish() {
		super.finish();
		if (noteFragment != null) {
			noteFragment.onDestroy();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
