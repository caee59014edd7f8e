/*
 * Hosts a styled book page together with a search page and a "guess you like" page, and routes
 * back keys, fling-exit, activity results, skin changes and lifecycle calls to them. When the
 * intent carries a book id, loadBook builds a StyleLayout once, with its own request handler,
 * image loader and bitmap cache, and loads the book's detail URL into the container. Without an
 * id, a BookAppraiseTask is started from the path, chapter and summary extras instead. The search
 * page is always created hidden over the root view. onDestroy releases each helper and nulls it.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.page.PageFactory;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.search.SearchFragment;
import com.nd.android.pandareader.zone.style.BaseStyleActivity;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.wscc.R;

public class SidebarActivity extends BaseStyleActivity {
	private ImageButton backButton;
	ImageButton searchButton;
	private TextView titleView;
	ViewGroup rootView;
	PageController searchView;
	PageController guessYouLikeView;
	private ZoneStyleManager styleViewBuilder;
	private RequestHandler dataPullover;
	private ImageLoader drawablePullover;
	private BitmapCache styleDrawableObserver;
	/**
	 * Set by markWaitingShown and cleared only by the back key below; while true, back hides the
	 * waiting indicator instead of leaving.
	 */
	boolean waitingShown = false;

	// Counts the ndactions routed from the sidebar page; each is passed the new count.
	int actionCounter;
	/**
	 * Starts at 0 and is only read here, through getTimestamp.
	 */
	long timestamp = 0L;
	private StyleLayout styleLayout;
	ViewGroup container;

	/**
	 * Shared by the back and search buttons.
	 */
	private View.OnClickListener clickListener = new SidebarClickListener(this);
	private OnStyleClickListener styleClickListener = new SidebarStyleClickListener(
			this);
	private StyleFormCallback styleLayoutListener = new SidebarFormCallback(
			this);

	void markWaitingShown() {
		this.waitingShown = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_sidebar);

		container = (ViewGroup) findViewById(R.id.container);

		rootView = (ViewGroup) findViewById(R.id.root_view_id);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this.clickListener);

		this.titleView = (TextView) findViewById(R.id.style_title);

		this.searchButton = (ImageButton) findViewById(R.id.search);
		this.searchButton.setVisibility(View.VISIBLE);
		this.searchButton.setOnClickListener(this.clickListener);

		String bookID = getIntent().getStringExtra("bookID");
		if (!TextUtils.isEmpty(bookID)) {
			getIntent().getStringExtra("bookName");

			// Defaults to 5 when the extra is absent; together with bookID it builds the detail
			// URL in loadBook.
			int resType = getIntent().getIntExtra("resType", 5);

			loadBook(bookID, resType);
		} else {
			String bookPath = getIntent().getStringExtra("path");
			String chapterName = getIntent().getStringExtra("chapters");
			String lastChapterName = getIntent().getStringExtra("summary");

			// Without a book id, the page is filled by BookAppraiseTask from the file path,
			// chapter name and summary extras, run with an empty argument array.
			BookAppraiseTask task = new BookAppraiseTask(this, bookPath,
					chapterName, lastChapterName);
			task.execute(new String[0]);
		}

		// The search page is created once, attached to rootView and hidden at once; false is
		// passed to hide, where onFlingExitExcute passes true.
		if (this.searchView == null) {
			this.searchView = PageFactory.createWithView(SearchFragment.class,
					this, getIntent().getExtras(), this.rootView);
			this.searchView.hide(false);
		}
	}

	@Override
	public boolean onFlingExitExcute() {
		if ((this.searchView != null) && (this.searchView.isShown())) {
			this.searchView.hide(true);
		} else {
			finish(true);
		}
		return true;
	}

	/**
	 * Does nothing when the container is missing. The first call builds the StyleLayout and its
	 * helpers and attaches it full-size to the container; later calls reuse it and only load the
	 * new URL.
	 */
	void loadBook(String bookID, int resType) {
		if (container != null) {
			if (this.styleLayout == null) {
				this.styleViewBuilder = new ZoneStyleManager();
				this.dataPullover = new RequestHandler();
				this.drawablePullover = new ImageLoader();
				this.styleDrawableObserver = BitmapCache.create();

				// Passes the new request handler with a null second argument.
				ZoneStyleManager.loadConfigIfMissing(
						this.dataPullover, null);

				// Each helper created above is handed to the layout, so the layout and onDestroy
				// share the same instances.
				this.styleLayout = new StyleLayout(this);
				this.styleLayout.setStyleViewBuilder(styleViewBuilder);
				this.styleLayout.setStyleFormCallback(this.styleLayoutListener);
				this.styleLayout.setDataPullover(this.dataPullover);
				this.styleLayout.setDrawablePullover(this.drawablePullover);
				this.styleLayout.setStyleDrawableObserver(this.styleDrawableObserver);
				this.styleLayout.setOnStyleClickListener(this.styleClickListener);
				this.styleLayout.setModelCode(1);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				container.addView(this.styleLayout, layoutParams);
			}
			String url = AppUtils.buildDetailUrl(resType, bookID);
			styleLayout.loadUrl(url, false);
		}
	}

	/**
	 * The first call creates the page inside the container from the intent extras; later calls
	 * only show it again. The title is set on every call.
	 */
	void showGuessYouLike() {
		if (this.container != null) {
			if (this.guessYouLikeView == null) {
				this.guessYouLikeView = PageFactory.createWithView(SignInPage.class,
						this, getIntent().getExtras(), this.container);
			} else {
				this.guessYouLikeView.show();
			}
			setTitle(getString(R.string.label_guessyoulike));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The guess-you-like page gets the result first, and the search page is asked only when
		// the first does not consume it; otherwise the base activity handles it.
		if ((((guessYouLikeView != null) && (this.guessYouLikeView
				.onActivityResult(requestCode, resultCode, data))))
				|| ((this.searchView != null) && (this.searchView
						.onActivityResult(requestCode, resultCode, data)))) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSkinChanged(boolean nightMode) {
		super.onSkinChanged(nightMode);
		// Skin changes are passed on to whichever child pages exist.
		if (this.guessYouLikeView != null) {
			this.guessYouLikeView.onActiveChanged(nightMode);
		}
		if (this.searchView != null) {
			this.searchView.onActiveChanged(nightMode);
		}
	}

	@Override
	public final void onRefreshStyle(boolean skinChanged, boolean musiceChanged) {
		super.onRefreshStyle(skinChanged, musiceChanged);
		if (this.styleLayout != null) {
			this.styleLayout.onRefreshStyle(skinChanged, musiceChanged);
		}
	}

	@Override
	public final void onSignInStateChanged() {
		super.onSignInStateChanged();
		if (this.styleLayout != null) {
			this.styleLayout.refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The search page's start and pause calls follow the activity's resume and pause.
		if (this.searchView != null) {
			this.searchView.onStart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.searchView != null) {
			this.searchView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		if (this.guessYouLikeView != null) {
			this.guessYouLikeView.onResume();
		}
		if (this.searchView != null) {
			this.searchView.onDestroy();
		}
		// Each helper is released and then set to null, so a missing helper is simply skipped; all
		// of it happens before super.onDestroy.
		if (this.styleLayout != null) {
			this.styleLayout.destroy();
			this.styleLayout = null;
		}
		if (this.styleViewBuilder != null) {
			this.styleViewBuilder.clearPool();
			this.styleViewBuilder = null;
		}
		if (this.dataPullover != null) {
			this.dataPullover.cancel();
			this.dataPullover = null;
		}
		// The image loader has its pending work and its cache cleared before it is released.
		if (this.drawablePullover != null) {
			this.drawablePullover.clearPending();
			this.drawablePullover.clearCache();
			this.drawablePullover.release();
			this.drawablePullover = null;
		}
		if (this.styleDrawableObserver != null) {
			this.styleDrawableObserver.recycleAll();
			this.styleDrawableObserver = null;
		}

		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		if (this.guessYouLikeView != null)
			this.guessYouLikeView.onDestroy();
		if (this.searchView != null)
			this.searchView.onDestroy();
	}

	@Override
	protected void enterAnimation() {
		super.enterAnimation();
	}

	@Override
	protected void exitAnimation() {
		super.exitAnimation();
	}

	/**
	 * Does nothing when the title view is missing; the text skin is applied again after each
	 * change.
	 */
	final void setTitle(String name) {
		if (this.titleView != null) {
			this.titleView.setText(name);
			SkinManager.getInstance().applyTextSkin(this.titleView, false);
		}
	}

	/**
	 * The page is shown before it is activated.
	 */
	void showSearchView() {
		if (this.searchView != null) {
			this.searchView.show();
			this.searchView.activate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handled in order: first a shown waiting indicator, then a visible search
			// page; if neither applies, result stays false and the key goes to super.
			if (this.waitingShown) {
				this.hideWaiting();
				this.waitingShown = false;
				result = true;
			} else if ((this.searchView != null) && (this.searchView.isShown())) {
				this.searchView.hide(false);
				result = true;
			}
		default:
			break;
		}
		return ((result) || (super.onKeyDown(keyCode, event)));
	}

	public final boolean isWaitingShown() {
		return this.waitingShown;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}
}
