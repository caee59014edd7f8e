/*
 * Two-tab screen of history and bookmarks. Each tab is a page created lazily by PageFactory from
 * the intent extras (FavoriteHistoryFragment, BookmarkFragment), and both are stacked in one frame
 * container. selectTab highlights the chosen tab label, shows its page and hides the other; the
 * first tab comes from the "show_view" extra. One listener object serves the back view, the hidden
 * "more" view and both tab labels. Activity callbacks go to whichever pages exist, menu callbacks
 * go to the shown page with history checked first, and the back key finishes the activity.
 */
package com.nd.android.pandareader.favorite;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.page.PageFactory;
import com.nd.android.wscc.R;

public class FavoritesActivity extends BaseActivity {
	private FrameLayout container;
	private PageController historyFragment;
	private PageController bookmarkFragment;
	/**
	 * A single instance handles clicks from the back view, the more view and both tab labels.
	 */
	private View.OnClickListener tabClickListener = new FavoritesTabClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favorites_layout);
		TextView back = (TextView) findViewById(R.id.common_back);
		back.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		back.setText("");
		back.setOnClickListener(tabClickListener);
		TextView more = (TextView) findViewById(R.id.right_view);
		more.setBackgroundResource(R.drawable.shelf_menu_selector);
		more.setText("");
		more.setOnClickListener(tabClickListener);
		// The more view keeps its listener but is hidden, so it cannot be clicked.
		more.setVisibility(View.GONE);

		((TextView) findViewById(R.id.history)).setOnClickListener(tabClickListener);
		((TextView) findViewById(R.id.bookmark)).setOnClickListener(tabClickListener);
		container = (FrameLayout) findViewById(R.id.frame);

		// A missing extra gives 0, the history tab; any value other than 0 or 1 only clears both
		// labels and shows no page.
		int view = getIntent().getIntExtra("show_view", 0);
		selectTab(view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (historyFragment != null) {
			historyFragment.onPause();
		}
		if (bookmarkFragment != null) {
			bookmarkFragment.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (historyFragment != null) {
		}
		if (bookmarkFragment != null) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (historyFragment != null) {
			historyFragment.onResume();
		}
		if (bookmarkFragment != null) {
			bookmarkFragment.onResume();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (historyFragment != null) {
			historyFragment.onStart();
		}
		if (bookmarkFragment != null) {
			bookmarkFragment.onStart();
		}
	}

	@Override
	public void onSkinChanged(boolean first) {
		super.onSkinChanged(first);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Both labels are cleared first so that only the chosen one ends up selected. For example,
	 * selectTab(1) after selectTab(0) hides the history page, then creates and attaches the
	 * bookmark page and shows it. A later selectTab(0) reuses the existing history page and only
	 * calls showContentView on it.
	 */
	final void selectTab(int view) {
		TextView history = (TextView) findViewById(R.id.history);
		if (history != null) {
			history.setSelected(false);
		}
		TextView bookmark = (TextView) findViewById(R.id.bookmark);
		if (bookmark != null) {
			bookmark.setSelected(false);
		}

		switch (view) {
		case 0:
			if (history != null) {
				history.setSelected(true);
			}
			// Each page is created and attached at most once; later selections only show it again.
			if (historyFragment == null) {
				historyFragment = PageFactory.create(FavoriteHistoryFragment.class, this, this.getIntent().getExtras());
				if (historyFragment != null && historyFragment.getContentView() != null) {
					if (container != null) {
						FrameLayout.LayoutParams framlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
						container.addView(historyFragment.getContentView(), framlayoutParams);
						historyFragment.showContentView();
					}
				}
			} else {
				historyFragment.showContentView();
			}

			if (bookmarkFragment != null) {
				bookmarkFragment.hide(false);
			}

			break;
		case 1:
			if (bookmark != null) {
				bookmark.setSelected(true);
			}
			// History is hidden before the bookmark page is created, so it stays hidden even if
			// creation fails.
			if (historyFragment != null) {
				historyFragment.hide(false);
			}
			if (bookmarkFragment == null) {
				bookmarkFragment = PageFactory.create(BookmarkFragment.class, this, this.getIntent().getExtras());
				// If the page or container cannot be produced the case exits before showContentView, which
				// would otherwise hit a null page.
				if (bookmarkFragment == null || bookmarkFragment.getContentView() == null || container == null) {
					break;
				}
				FrameLayout.LayoutParams framlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				container.addView(bookmarkFragment.getContentView(), framlayoutParams);
			}
			// Reached both for a page just attached and for one already present.
			bookmarkFragment.showContentView();

			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared each time so items from the previously shown page do not linger; if
		// both pages report shown, history wins.
		menu.clear();
		boolean handled = false;
		if (historyFragment != null && historyFragment.isShown()) {
			handled = historyFragment.onCreateOptionsMenu(menu);
		} else if (bookmarkFragment != null && bookmarkFragment.isShown()) {
			handled = bookmarkFragment.onCreateOptionsMenu(menu);
		}
		return handled || super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (historyFragment != null && historyFragment.isShown()) {
			handled = historyFragment.onOptionsItemSelected(item);
		} else if (bookmarkFragment != null && bookmarkFragment.isShown()) {
			handled = bookmarkFragment.onOptionsItemSelected(item);
		}
		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		}
		// Back is consumed here, so the base class never receives it.
		return result ? true : super.onKeyDown(keyCode, event);
	}

}
