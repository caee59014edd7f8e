package com.nd.android.pandareader.bookread.ndb;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;
import com.nd.android.pandareader.bookread.ndb.view.BaseLayerView;
import com.nd.android.pandareader.bookread.ndb.view.ThumbImageView;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.wscc.R;

/**
 * Reader of a local NDB magazine (book type 3): shows one page of the file at a time in a page
 * view, turns pages with the menu, the keys and the contents list of page labels, and keeps its
 * place across restarts through the "sectOffset" extra.
 */
public class MagazineActivity extends MagazineViewActivity {

	NdbBook book;
	ThumbImageView pageView;
	int currentPage;
	private String path;

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.magazine;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The base class looks up its bars in this layout, so it is set before super.onCreate.
		setContentView(View.inflate(this, R.layout.main_ezine, null));
		super.onCreate(savedInstanceState);

		Uri data = getIntent().getData();
		path = data != null ? data.getPath() : getIntent().getStringExtra("absolutePath");
		book = path == null ? null : NdbBook.open(path);
		if (book == null || !book.isReady() || book.getPageCount() <= 0) {
			Toast.makeText(this, getString(R.string.parse_error, path), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		pageView = new ThumbImageView(this);
		((ViewGroup) findViewById(R.id.contentLayout)).addView(pageView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		int start = savedInstanceState != null ? savedInstanceState.getInt("sectOffset", 0)
				: getIntent().getIntExtra("sectOffset", 0);
		jumpToPage(start);
	}

	/**
	 * Shows the given page; an index outside the book is ignored.
	 */
	final void jumpToPage(int index) {
		if (book == null || index < 0 || index >= book.getPageCount()) {
			return;
		}
		book.gotoPage(index);
		currentPage = index;
		pageView.setBaseLayer(book.getPage(index), index);
		((TextView) findViewById(R.id.name_label)).setText(book.getPageLabel(index));
	}

	@Override
	protected boolean handleMenuItem(int id) {
		switch (id) {
		case 3:
			// contents: the page labels
			String[] labels = new String[book.getPageCount()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = book.getPageLabel(i);
			}
			DialogUtils.showChoiceDialog(this, labels, currentPage, new PageChoiceListener(this));
			return true;
		case 4:
			jumpToPage(currentPage - 1);
			return true;
		case 5:
			jumpToPage(currentPage + 1);
			return true;
		case 7:
			finish();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return handleMenuItem(4);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return handleMenuItem(5);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("sectOffset", currentPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onContentPaused() {
		getIntent().putExtra("sectOffset", currentPage);
	}

	@Override
	protected void onToolbarContentChanged() {
		// a local magazine has nothing to buy
		scheduleZoomHide();
	}

	@Override
	protected BaseLayerView createLayerView() {
		return pageView;
	}

	@Override
	protected boolean canDeleteItem() {
		return false;
	}

	@Override
	protected boolean canAddItem() {
		return false;
	}

	@Override
	protected void onContentCleared() {
	}
}
