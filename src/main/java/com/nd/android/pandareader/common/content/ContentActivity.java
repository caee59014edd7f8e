/*
 * Runs a contents screen with three panes: a chapter list in contentLayout, a bookmark panel and a
 * note panel, switched by a top tab row or a two-tab bottom row. onCreate inflates the layout and
 * wires the back, menu and tab views to one shared ContentClickListener, then initViews binds the
 * list and paging controls to listeners that call the empty hook methods, which subclasses
 * override. The bookmark and note panels are built by PageFactory on first selection, added to
 * frameContainer and then reused. Lifecycle and menu calls reach a panel only while it isShown.
 */
package com.nd.android.pandareader.common.content;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.SuperViewerActivity;
import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.favorite.BookMarkFragment;
import com.nd.android.pandareader.favorite.BookNoteFragment;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.page.PageFactory;
import com.nd.android.pandareader.skin.ContentViewConfig;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

public class ContentActivity extends SuperViewerActivity {

	public TextView caption;
	/**
	 * Read from the "show_Content_Menu" intent extra in onCreate; when true the inflated root
	 * starts INVISIBLE.
	 */
	public boolean showContentMenu;
	private FrameLayout frameContainer;
	/**
	 * Both stay null until their tab is first chosen; once created they are reused and never set
	 * back to null.
	 */
	private PageController notePanel, bookmarkPanel;
	public ProgressBar progressBar;
	/**
	 * contentLayout holds the list pane; inside it showContentState toggles hasLayout (list
	 * present) against noneLayout (empty or waiting message).
	 */
	protected View contentLayout, noneLayout, hasLayout;
	public View floorLayout;
	protected ImageView noneImage;
	protected TextView noneText;
	public ListView listView;
	public Button prePageButton, nextPageButton;
	protected Button jumpButton;
	public TextView jumpText;
	/**
	 * This and the hooks below are empty defaults for subclasses; the listener classes and the
	 * lifecycle methods call them.
	 */
	protected void onContentLoaded() {

	};

	/**
	 * Returning true makes onKeyDown consume the BACK key; the default false leaves it to the
	 * superclass.
	 */
	protected boolean shouldInterceptBack() {
		return false;
	};

	protected void onBackClicked() {

	};

	protected void onNextPageClick(View view) {

	};

	protected void onPrePageClick(View view) {

	};

	/**
	 * Receives the raw text from the jump dialog on confirm, unparsed and possibly empty.
	 */
	protected void onJumpTo(String key) {

	};

	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	};

	/**
	 * Gets no position or view; the long-click listener always returns true regardless.
	 */
	protected void onListItemLongClick() {

	};

	protected void onScrollStateChange(AbsListView view, int scrollState) {

	};

	/**
	 * Called from onResume, but only while contentLayout is VISIBLE.
	 */
	protected void refreshContent() {

	};

	/**
	 * Called first by showTopTab and showBottomTab, before any label or pane changes, with the
	 * same index.
	 */
	protected void onTabSelected(int index) {

	}

	/**
	 * Extras handed to the bookmark panel when PageFactory creates it; by default the launching
	 * intent's extras.
	 */
	protected Bundle getIntentExtras() {
		return this.getIntent().getExtras();
	}

	/**
	 * Extras for the note panel, separate so a subclass can give it a different bundle.
	 */
	protected Bundle getIntentNoteExtras() {
		return this.getIntent().getExtras();
	}
	/**
	 * Built at field initialisation and holding this activity; onCreate and initViews attach them
	 * to views.
	 */
	private View.OnClickListener contentClickListener = new ContentClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

	private View.OnClickListener pageClickListener = new PageClickListener(this);
	/**
	 * Index 0 shows the list, 1 the bookmark panel, 2 the note panel. All three top labels are
	 * deselected first, so exactly one is selected afterwards; any other index deselects them all
	 * and leaves the panes unchanged.
	 */
	public final void showTopTab(int id) {
		this.onTabSelected(id);
		TextView textView = (TextView) findViewById(R.id.content_1);
		if (textView != null) {
			textView.setSelected(false);
		}
		textView = (TextView) findViewById(R.id.bookmark_1);
		if (textView != null) {
			textView.setSelected(false);
		}
		textView = (TextView) findViewById(R.id.booknote_1);
		if (textView != null) {
			textView.setSelected(false);
		}

		switch (id) {
		case 0:
			textView = (TextView) findViewById(R.id.content_1);
			if (textView != null) {
				textView.setSelected(true);
			}

			if (this.contentLayout != null) {
				this.contentLayout.setVisibility(View.VISIBLE);
			}
			if (this.bookmarkPanel != null) {
				bookmarkPanel.hide(false);
			}
			if (this.notePanel != null) {
				notePanel.hide(false);
			}

			// No null check here, so the layout must contain right_view.
			textView = (TextView) findViewById(R.id.right_view);
			textView.setVisibility(View.GONE);

			break;
		case 1:
			textView = (TextView) findViewById(R.id.bookmark_1);
			if (textView != null) {
				textView.setSelected(true);
			}

			// Created and added to frameContainer only on the first selection; later selections
			// call onResume and showContentView on the existing panel instead of adding its view
			// again.
			if (bookmarkPanel == null) {
				bookmarkPanel = PageFactory.create(BookMarkFragment.class,
						this, this.getIntentExtras());

				if (bookmarkPanel != null && bookmarkPanel.getContentView() != null
						&& frameContainer != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					frameContainer.addView(bookmarkPanel.getContentView(), params);
					bookmarkPanel.showContentView();
				}
			} else {
				bookmarkPanel.onResume();
				bookmarkPanel.showContentView();
			}

			// The list pane is hidden so the panel filling frameContainer is what shows.
			if (this.contentLayout != null) {
				this.contentLayout.setVisibility(View.GONE);
			}

			if (this.notePanel != null) {
				notePanel.hide(false);
			}

			break;
		case 2:
			textView = (TextView) findViewById(R.id.booknote_1);
			if (textView != null) {
				textView.setSelected(true);
			}

			if (notePanel == null) {
				notePanel = PageFactory.create(BookNoteFragment.class, this,
						this.getIntentNoteExtras());

				if (notePanel != null && notePanel.getContentView() != null
						&& frameContainer != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					frameContainer.addView(notePanel.getContentView(), params);
					notePanel.showContentView();
				}
			} else {
				notePanel.onResume();
				notePanel.showContentView();
			}

			if (this.contentLayout != null) {
				this.contentLayout.setVisibility(View.GONE);
			}

			if (this.bookmarkPanel != null) {
				bookmarkPanel.hide(false);
			}

			break;
		}
	}

	/**
	 * The argument picks a tab row and list visibility: 0 shows the second row and hides the list,
	 * 1 shows the first row and the list, 2 shows the second row and the list. Any other value
	 * changes nothing.
	 */
	protected final void switchTabLayout(int tabSize) {
		View mTabLayout1 = null;
		View mTabLayout2 = null;
		switch (tabSize) {
		case 0:
			mTabLayout1 = findViewById(R.id.layout_tab_1);
			if (mTabLayout1 != null)
				mTabLayout1.setVisibility(View.GONE);

			mTabLayout2 = findViewById(R.id.layout_tab_2);
			if (mTabLayout2 != null)
				mTabLayout2.setVisibility(View.VISIBLE);

			if (this.contentLayout != null) {
				this.contentLayout.setVisibility(View.GONE);
			}
			break;
		case 1:
			mTabLayout1 = findViewById(R.id.layout_tab_1);
			if (mTabLayout1 != null)
				mTabLayout1.setVisibility(View.VISIBLE);

			mTabLayout2 = findViewById(R.id.layout_tab_2);
			if (mTabLayout2 != null)
				mTabLayout2.setVisibility(View.GONE);

			if (this.contentLayout != null) {
				this.contentLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			mTabLayout1 = findViewById(R.id.layout_tab_1);
			if (mTabLayout1 != null)
				mTabLayout1.setVisibility(View.GONE);

			mTabLayout2 = findViewById(R.id.layout_tab_2);
			if (mTabLayout2 != null)
				mTabLayout2.setVisibility(View.VISIBLE);

			if (this.contentLayout != null) {
				this.contentLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Two-tab variant: 0 shows the list, 1 the bookmark panel. It never touches notePanel, so a
	 * note panel opened from the top row keeps its state.
	 */
	protected final void showBottomTab(int id) {
		this.onTabSelected(id);
		TextView textView = (TextView) findViewById(R.id.content_2);
		if (textView != null) {
			textView.setSelected(false);
		}
		textView = (TextView) findViewById(R.id.bookmark_2);
		if (textView != null) {
			textView.setSelected(false);
		}

		switch (id) {
		case 0:
			textView = (TextView) findViewById(R.id.content_2);
			if (textView != null) {
				textView.setSelected(true);
			}

			if (this.contentLayout != null) {
				this.contentLayout.setVisibility(View.VISIBLE);
			}
			if (this.bookmarkPanel != null) {
				bookmarkPanel.hide(false);
			}

			textView = (TextView) findViewById(R.id.right_view);
			textView.setVisibility(View.GONE);

			break;
		case 1:
			textView = (TextView) findViewById(R.id.bookmark_2);
			if (textView != null) {
				textView.setSelected(true);
			}

			if (bookmarkPanel == null) {
				bookmarkPanel = PageFactory.create(BookMarkFragment.class,
						this, this.getIntentExtras());

				if (bookmarkPanel != null && bookmarkPanel.getContentView() != null
						&& frameContainer != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					frameContainer.addView(bookmarkPanel.getContentView(), params);
					bookmarkPanel.showContentView();
				}
			} else {
				bookmarkPanel.onResume();
				bookmarkPanel.showContentView();
			}

			if (this.contentLayout != null) {
				this.contentLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * State 0 shows the list, 1 shows the empty message, and 2 shows the chapter-split wait
	 * message with the progress bar reset to 0 and made visible. Other values leave every view
	 * unchanged.
	 */
	public final void showContentState(int state) {
		if (state == 0) {
			if (this.hasLayout != null) {
				this.hasLayout.setVisibility(View.VISIBLE);
			}
			if (this.noneLayout != null) {
				this.noneLayout.setVisibility(View.GONE);
			}
			if (this.noneText != null) {
				this.noneText.setText(R.string.content_none);
			}
			if (this.progressBar != null) {
				this.progressBar.setVisibility(View.INVISIBLE);
			}
		} else if (state == 1) {
			if (this.hasLayout != null) {
				this.hasLayout.setVisibility(View.GONE);
			}
			if (this.noneLayout != null) {
				this.noneLayout.setVisibility(View.VISIBLE);
			}
			if (this.noneText != null) {
				this.noneText.setText(R.string.content_none);
			}
			if (this.progressBar != null) {
				this.progressBar.setVisibility(View.INVISIBLE);
			}
		} else if (state == 2) {
			if (this.hasLayout != null) {
				this.hasLayout.setVisibility(View.GONE);
			}
			if (this.noneLayout != null) {
				this.noneLayout.setVisibility(View.VISIBLE);
			}
			if (this.noneText != null) {
				this.noneText
						.setText(R.string.label_wait_for_chapter_split);
			}
			if (this.progressBar != null) {
				this.progressBar.setProgress(0);
				this.progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentMenu = getIntent().getBooleanExtra("show_Content_Menu",
				false);

		// Android requires this before setContentView; requesting it afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View root = View.inflate(this, R.layout.layout_content, null);
		root.setVisibility(showContentMenu ? View.INVISIBLE : View.VISIBLE);

		setContentView(root);

		// The menu button starts GONE; showing tab 0 hides it again, and a click on it opens the
		// options menu.
		TextView textView = (TextView) findViewById(R.id.right_view);
		textView.setBackgroundResource(R.drawable.shelf_menu_selector);
		textView.setText("");
		textView.setOnClickListener(contentClickListener);
		textView.setVisibility(View.GONE);

		textView = (TextView) findViewById(R.id.common_back);
		textView.setText("");
		textView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		textView.setOnClickListener(contentClickListener);

		textView = (TextView) findViewById(R.id.content_1);
		textView.setOnClickListener(contentClickListener);
		textView = (TextView) findViewById(R.id.bookmark_1);
		textView.setOnClickListener(contentClickListener);
		textView = (TextView) findViewById(R.id.booknote_1);
		textView.setOnClickListener(contentClickListener);

		textView = (TextView) findViewById(R.id.content_2);
		textView.setOnClickListener(contentClickListener);
		textView = (TextView) findViewById(R.id.bookmark_2);
		textView.setOnClickListener(contentClickListener);

		frameContainer = (FrameLayout) findViewById(R.id.frame);

		// Must follow setContentView, because initViews finds its views in the inflated layout.
		this.initViews();
		SkinManager.getInstance().register(ContentViewConfig.class, this);
	}

	/**
	 * Nothing here is null-checked, so a subclass layout must supply every id used. Both hasLayout
	 * and noneLayout start GONE until showContentState picks one.
	 */
	protected void initViews() {
		contentLayout = findViewById(R.id.layout_content);

		noneLayout = contentLayout.findViewById(R.id.layout_none);
		noneLayout.setVisibility(View.GONE);
		noneImage = (ImageView) contentLayout.findViewById(R.id.image);
		noneImage.setImageResource(R.drawable.content_none);
		noneText = (TextView) contentLayout.findViewById(R.id.text);
		noneText.setText(R.string.content_none);
		progressBar = (ProgressBar) contentLayout.findViewById(R.id.bar);
		progressBar.setVisibility(View.INVISIBLE);

		caption = (TextView) contentLayout.findViewById(R.id.caption);

		hasLayout = contentLayout.findViewById(R.id.layout_has);
		hasLayout.setVisibility(View.GONE);
		listView = (ListView) contentLayout.findViewById(R.id.listView);
		// Transparent selector, background and cache colour hint, with no fading edge and a
		// zero-height blank divider, let rows draw straight onto the skinned background without a
		// highlight.
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setSelector(this.getResources().getDrawable(
				R.color.transparent));
		listView.setBackgroundResource(R.color.transparent);
		listView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
		listView.setFadingEdgeLength(0);
		listView.setSelector(R.color.transparent);
		listView.setDivider(this.getResources().getDrawable(R.drawable.blank));
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnScrollListener(scrollListener);

		floorLayout = contentLayout.findViewById(R.id.layout_floor);
		prePageButton = (Button) contentLayout.findViewById(R.id.btn_page_pre);
		prePageButton.setOnClickListener(pageClickListener);
		nextPageButton = (Button) contentLayout
				.findViewById(R.id.btn_page_next);
		nextPageButton.setOnClickListener(pageClickListener);

		jumpText = (TextView) contentLayout.findViewById(R.id.text_jump);
		jumpText.setOnClickListener(pageClickListener);
		jumpButton = (Button) contentLayout.findViewById(R.id.btn_jump);
		jumpButton.setOnClickListener(pageClickListener);
	}

	/**
	 * At most one target is refreshed, checked in this order: the visible list, then a shown
	 * bookmark panel, then a shown note panel.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (this.contentLayout != null
				&& this.contentLayout.getVisibility() == View.VISIBLE) {
			this.refreshContent();
		} else if (this.bookmarkPanel != null && this.bookmarkPanel.isShown()) {
			bookmarkPanel.onResume();
		} else if (this.notePanel != null && this.notePanel.isShown()) {
			notePanel.onResume();
		}
	}

	@Override
	public void onSkinChanged(boolean immediately) {
		super.onSkinChanged(immediately);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unlike onResume, both checks run, so every shown panel is paused.
		if (this.bookmarkPanel != null && this.bookmarkPanel.isShown()) {
			bookmarkPanel.onPause();
		}
		if (this.notePanel != null && this.notePanel.isShown()) {
			notePanel.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (this.bookmarkPanel != null && this.bookmarkPanel.isShown()) {

		}
		if (this.notePanel != null && this.notePanel.isShown()) {

		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// A panel that exists but is hidden is not sent onDestroy.
		if (this.bookmarkPanel != null && this.bookmarkPanel.isShown()) {
			bookmarkPanel.onDestroy();
		}
		if (this.notePanel != null && this.notePanel.isShown()) {
			notePanel.onDestroy();
		}

	}

	@Override
	public void finish() {
		super.finish();

		// Shown panels get onDestroy here as well as in the activity's onDestroy.
		if (this.bookmarkPanel != null && this.bookmarkPanel.isShown()) {
			bookmarkPanel.onDestroy();
		}
		if (this.notePanel != null && this.notePanel.isShown()) {
			notePanel.onDestroy();
		}
	}

	/**
	 * BACK is consumed when shouldInterceptBack returns true. MENU is consumed, and so has no
	 * effect, while the list pane is visible and this is not a ChapterIdentify. Everything else
	 * goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			result = shouldInterceptBack();
			break;
		case KeyEvent.KEYCODE_MENU:
			result = !(this instanceof ChapterIdentify)
					&& this.contentLayout != null
					&& this.contentLayout.getVisibility() == View.VISIBLE;
			break;
		default:
			break;
		}
		return result ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared on every call; the shown note panel fills it first, then the shown
		// bookmark panel, and a false result falls through to the superclass.
		menu.clear();
		boolean result = false;
		if (this.notePanel != null && this.notePanel.isShown()) {
			result = notePanel.onPrepareOptionsMenu(menu);
		} else if (this.bookmarkPanel != null && this.bookmarkPanel.isShown()) {
			result = bookmarkPanel.onPrepareOptionsMenu(menu);
		}

		return result ? true : super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The panel's result is ignored; the superclass return value is always what is returned.
		if (this.notePanel != null && this.notePanel.isShown()) {
			notePanel.onOptionsItemSelected(item);
		} else if (this.bookmarkPanel != null && this.bookmarkPanel.isShown()) {
			bookmarkPanel.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	public final boolean isContentVisible() {
		return this.contentLayout != null
				&& this.contentLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * For example, curPage 1 of 5 shows "1/5", the contents_last_page label on the previous button
	 * and the next_page label on the next button; at 5 of 5 the next button shows
	 * contents_first_page. When curPage is both ≤1 and ≥pageCount, as with 1 of 1, both buttons
	 * show their end labels.
	 */
	public final void updatePageButtons(int curPage, int pageCount) {
		jumpText.setText(curPage + "/" + pageCount);
		if (curPage <= 1) {
			prePageButton.setText(this.getString(R.string.contents_last_page));
		} else {
			prePageButton.setText(getPageText(R.string.prev_page, pageCount));
		}
		if (curPage >= pageCount) {
			nextPageButton.setText(this
					.getString(R.string.contents_first_page));
		} else {
			nextPageButton.setText(getPageText(R.string.next_page, pageCount));
		}
	}

	// Narrow screens get the short label once page numbers reach four digits.
	private String getPageText(int id, int pageCount) {
		boolean flag = false;
		if (pageCount > 999 && ScreenSize.getCurrent().width <= 480) {
			flag = true;
		}
		// Any id other than prev_page maps to next_sort_page when short labels apply; for example,
		// pageCount 1000 at width 480 gives a short label, while pageCount 999 returns
		// getString(id).
		return flag ? (id == R.string.prev_page) ? this
				.getString(R.string.prev_sort_page) : this
				.getString(R.string.next_sort_page) : this.getString(id);
	}

}
