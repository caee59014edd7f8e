package com.nd.android.pandareader.bookread.ndb;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.effect.EffectCallback;
import com.nd.android.pandareader.bookread.ndb.effect.EffectFrame;
import com.nd.android.pandareader.bookread.ndb.effect.EffectView;
import com.nd.android.pandareader.bookread.ndb.effect.b.ShadowEffect;
import com.nd.android.pandareader.bookread.ndb.effect.curl.CurlEffect;
import com.nd.android.pandareader.bookread.ndb.effect.point.Point2;
import com.nd.android.pandareader.bookread.ndb.ui.ChildViewManager;
import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;
import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareader.bookread.ndb.view.BaseLayerView;
import com.nd.android.pandareader.bookread.ndb.view.StackedComposeLayerView;
import com.nd.android.pandareader.bookread.ndb.view.ImageLayerView;
import com.nd.android.pandareader.bookread.ndb.view.TextLayerView;
import com.nd.android.pandareader.bookread.ndb.view.ThumbImageView;
import com.nd.android.pandareader.bookread.ndb.view.WholeModeView;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;
import com.nd.android.pandareaderlib.parser.ndb.layer.GroupLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.ImageBlock;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextBlock;
import com.nd.android.wscc.R;

import java.io.IOException;

/**
 * Reader of a local NDB magazine (book type 3): loads the book off the UI thread, shows one page
 * of the file at a time in a page view (or, in whole mode, the page's pieces in a list), opens a
 * tapped link's picture, text or group layer over it, turns pages with the menu, the keys, the
 * contents list and the jump bar of page thumbnails (the menu and the keys with the page-turn effect
 * chosen in the effect screen), and keeps its place across restarts through the "sectOffset" extra
 * and, for the next opening, in the reading history.
 */
public class MagazineActivity extends MagazineViewActivity implements EffectCallback {

	NdbBook book;
	ThumbImageView pageView;
	int currentPage;
	private String path;
	private int startPage;
	Handler handler;
	ChildViewManager viewSwitcher;
	WholeModeView wholeModeView;
	EffectView effectView;
	private ImageLayerView imageLayerView;
	private TextLayerView textLayerView;
	private StackedComposeLayerView composeLayerView;
	/** The page the jump bar's button goes to: where the contents were left, else the contents. */
	int jumpPage = -1;
	/** Set while the gallery moves the seek bar, so the seek bar does not move the gallery back. */
	boolean layerSwitchPending;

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
		startPage = savedInstanceState != null ? savedInstanceState.getInt("sectOffset", 0)
				: getIntent().getIntExtra("sectOffset", 0);
		handler = new MagazineHandler(this, (byte) 0);
		showWaiting(false, 0);
		new MagazineInitThread(this, (byte) 0).start();
	}

	/**
	 * Opens the book; on failure posts the exit dialog (message 6).
	 */
	final boolean loadBook() {
		book = path == null ? null : NdbBook.open(path);
		if (book == null || !book.isReady() || book.getPageCount() <= 0) {
			handler.sendMessage(handler.obtainMessage(6, getString(R.string.parse_error, path)));
			return false;
		}
		return true;
	}

	/**
	 * Builds the page and layer views once the book is open and shows the first page.
	 */
	final void onBookLoaded() {
		hideWaiting();
		Callback<Integer> progress = new ParseProgressCallback(this);
		Callback<Layer> result = new ParseResultCallback(this);
		pageView = new ThumbImageView(this);
		pageView.setCallback(progress);
		imageLayerView = new ImageLayerView(this);
		imageLayerView.setCallback(progress);
		textLayerView = new TextLayerView(this);
		textLayerView.setCallback(progress);
		composeLayerView = new StackedComposeLayerView(this);
		composeLayerView.setCallback(progress);
		composeLayerView.setLayerCallback(result);
		wholeModeView = new WholeModeView(this);
		wholeModeView.setCallback(progress);
		wholeModeView.setLayerCallback(result);
		ViewGroup content = (ViewGroup) findViewById(R.id.contentLayout);
		content.setOnTouchListener(new JumpLayoutTouchListener(this));
		viewSwitcher = new ChildViewManager(content);
		viewSwitcher.addViews(pageView, wholeModeView, composeLayerView, imageLayerView, textLayerView).hideAll();
		effectView = new EffectView(this);
		effectView.setVisibility(View.GONE);
		((ViewGroup) content.getParent()).addView(effectView, 1);
		jumpToPage(startPage);
		// the title bar shows from the start; showing it wires its back, contents and bookmark buttons
		enableBottomBar();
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
		// on top first: moving a view on top detaches it, which drops what it was loading
		viewSwitcher.hideAll();
		if (displayMode.isWholeMode()) {
			viewSwitcher.showOnTop(wholeModeView);
			wholeModeView.setBaseLayer(book.getPage(index), book.hasNextPage());
		} else {
			viewSwitcher.showOnTop(pageView);
			pageView.setBaseLayer(book.getPage(index), index);
		}
		((TextView) findViewById(R.id.name_label)).setText(book.getPageLabel(index));
	}

	/**
	 * Turns to a neighbouring page and plays the chosen effect over the page view, from the page
	 * left to the page shown: the frame's width is the effects' phase (1004 forward, 1005 back),
	 * its height their direction (2000 next, 2001 previous).
	 */
	final void turnPage(int index) {
		int from = currentPage;
		jumpToPage(index);
		int width = pageView.getWidth(), height = pageView.getHeight();
		if (currentPage == from || displayMode.isWholeMode() || width == 0 || height == 0) {
			return;
		}
		int effect = contentLoader.getEffect();
		EffectFrame frame = effect == 1 ? new CurlEffect() : effect == 4 ? new ShadowEffect() : new EffectFrame();
		frame.attach(this);
		frame.setPageWidth(index > from ? 1004 : 1005);
		frame.setPageHeight(index > from ? 2000 : 2001);
		frame.setRight(width);
		frame.setBottom(height);
		frame.setNextBitmap(pageBitmap(from, width, height));
		if (index > from) {
			frame.setCurlBitmap(pageBitmap(index, width, height));
		} else {
			frame.setPageBitmap(pageBitmap(index, width, height));
		}
		effectView.setSpeed(contentLoader.getSpeed());
		effectView.setVisibility(View.VISIBLE);
		if (!effectView.startEffect(effect, frame, this)) {
			effectView.setVisibility(View.GONE);
		}
	}

	/** The page as the page view fits it in, on white. */
	private Bitmap pageBitmap(int index, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		try {
			Drawable page = book.getPage(index).renderImage(book.getFileStream(), width, height);
			if (page != null) {
				float scale = Math.min((float) width / page.getIntrinsicWidth(), (float) height / page.getIntrinsicHeight());
				int w = (int) (page.getIntrinsicWidth() * scale), h = (int) (page.getIntrinsicHeight() * scale);
				page.setBounds((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
				page.draw(canvas);
			}
		} catch (IOException e) {
			Logger.error(e);
		}
		return bitmap;
	}

	/** The effect view hides itself after the effect's last frame; the page below is already turned. */
	@Override
	public void onFinished() {
	}

	@Override
	public void onProgress(int progress) {
	}

	/** Shows the current page again, loading it anew. */
	final void refreshPage() {
		pageView.clearContent();
		jumpToPage(currentPage);
	}

	/** Turns the screen to the orientation the tilt gives: 2 lying (landscape), else upright. */
	final void flipPage(int orientation) {
		setRequestedOrientation(orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** Shows what a tapped link of the page leads to: another page, or a layer of this one. */
	final void showLayerFor(Layer layer) {
		if (layer instanceof ContainerNode) {
			jumpToPage(book.currentIndex);
		} else if (layer != null) {
			prepareLayerDisplay();
			displayLayer(layer, getLayerAnimation(layer));
		}
	}

	final void prepareLayerDisplay() {
		dismissContentPanel();
		if (currentState == 1) {
			disableBottomBar();
		}
	}

	final Animation getLayerAnimation(Layer layer) {
		if (layer instanceof ImageBlock || layer instanceof GroupLayer) {
			return AnimationUtils.loadAnimation(this, R.anim.layer_entry);
		}
		return layer instanceof TextBlock ? AnimationUtils.loadAnimation(this, R.anim.text_layer_entry) : null;
	}

	/** Opens a picture, text or group layer over the page, in the view of its kind. */
	final void displayLayer(Layer layer, Animation animation) {
		BaseLayerView view = layer instanceof ImageBlock ? imageLayerView
				: layer instanceof TextBlock ? textLayerView : layer instanceof GroupLayer ? composeLayerView : null;
		if (view != null) {
			viewSwitcher.showOnTop(view);
			try {
				view.setBaseLayer(layer, book.hasNextSub(), book.hasNextPage());
			} catch (IOException e) {
				Logger.error(e);
				return;
			}
			if (animation != null) {
				view.asView().startAnimation(animation);
			}
		}
	}

	/** Opens the jump bar: page thumbnails, a seek bar and the button back to the contents. */
	private void showJumpLayout() {
		Gallery gallery = (Gallery) findViewById(R.id.jump_gallery);
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
		if (gallery.getAdapter() == null) {
			gallery.setAdapter(new ThumbAdapter(this, book.getThumbs(ThumbAdapter.THUMB_WIDTH, ThumbAdapter.THUMB_HEIGHT)));
			AdapterView.OnItemSelectedListener selection = new GallerySelectionListener(this, seekBar);
			gallery.setOnItemSelectedListener(selection);
			gallery.setOnItemClickListener(new GalleryItemClickListener(this));
			gallery.setOnTouchListener(new GalleryTouchListener(this, gallery, selection));
			seekBar.setMax(book.getPageCount() - 1);
			seekBar.setOnSeekBarChangeListener(new SeekBarSyncListener(this, gallery, seekBar));
			findViewById(R.id.btn_jump).setOnClickListener(new JumpPageClickListener(this));
		}
		jumpPage = book.getLastIndex();
		gallery.setSelection(currentPage);
		findViewById(R.id.jumpLayout).setVisibility(View.VISIBLE);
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
			turnPage(currentPage - 1);
			return true;
		case 5:
			turnPage(currentPage + 1);
			return true;
		case 7:
			finish();
			return true;
		case 8:
			showJumpLayout();
			return true;
		case 9:
			displayMode.toggle();
			jumpToPage(currentPage);
			return true;
		case 10:
			startActivity(new Intent(this, EffectActivity.class));
			return true;
		case 20:
			// the menu's first item: the brightness panel
			showContentPanel();
			return true;
		case 11:
			// a tap on an opened link's layer goes back to the page; one off the links of the page or of the whole
			// mode's list closes the brightness panel, else shows or hides the menu bar (the page callback's 100)
			if (viewSwitcher.containsVisible(imageLayerView, textLayerView, composeLayerView)) {
				jumpToPage(currentPage);
			} else {
				new ParseProgressCallback(this).onSuccess(100);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * A tap the page view leaves (it takes touches only when zoomed in) on one of the page's links
	 * opens what the link leads to, through the page view's callback (ParseProgressCallback); a tap off the links
	 * is answered as a tap the layers leave (menu item 11).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewSwitcher == null || !viewSwitcher.containsVisible(pageView)) {
			return false;
		}
		TouchGestureDetector.onTouchEvent(event);
		if (TouchGestureDetector.isTap()) {
			int[] at = new int[2];
			pageView.getLocationInWindow(at);
			if (pageView.findHitIndex(new Point2(event.getX() - at[0], event.getY() - at[1])) <= 0) {
				handleMenuItem(11);
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return handleMenuItem(4);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return handleMenuItem(5);
		}
		// MENU, as in the online magazine: closes the brightness panel, else the jump bar, else hides or shows the menu bar
		if (keyCode == KeyEvent.KEYCODE_MENU && !dismissContentPanel() && !new JumpLayoutTouchListener(this).onTouch(null, null)) {
			new ParseProgressCallback(this).onSuccess(100);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("sectOffset", currentPage);
		super.onSaveInstanceState(outState);
	}

	/** Keeps the place in the reading history, where the dispatcher resumes a magazine from. */
	@Override
	protected void onContentPaused() {
		getIntent().putExtra("sectOffset", currentPage);
		if (book == null) {
			return;
		}
		FavoriteDatabase history = new FavoriteDatabase();
		history.openDatabase();
		history.markHistoryDeleted(path);
		HistoryItem item = new HistoryItem();
		item.setBookName(path);
		item.setContentSnap(book.getPageLabel(currentPage));
		item.setPercent(100 * (currentPage + 1) / book.getPageCount());
		item.setLastReadTimer(System.currentTimeMillis());
		item.setSectOffset(currentPage);
		history.saveBookmark(item);
		history.close();
	}

	/** The menu bar shows with the title bar; choosing a menu item hides it (the title bar stays), as in the online magazine. */
	@Override
	protected void enableBottomBar() {
		super.enableBottomBar();
		currentState = 1;
		toolBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void disableBottomBar() {
		currentState = 0;
		toolBar.setVisibility(View.INVISIBLE);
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

	/** Whether the page shown has a bookmark (the book's path and the page, as addBookmark keeps them). */
	@Override
	protected boolean canDeleteItem() {
		return hasBookMark(path, 0L, currentPage);
	}

	/** Removes the page's bookmark. */
	@Override
	protected boolean canAddItem() {
		return delectBookMark(path, -1, book.getPageLabel(currentPage), 0L, currentPage, 0);
	}

	/** The page has no bookmark: the dialog adds one, at the page (which the favourites open the book at). */
	@Override
	protected void onContentCleared() {
		showAddBookmarkView(path, book.getPageLabel(currentPage), 0L, (float) (currentPage + 1) / book.getPageCount(),
				currentPage, new PageLoadCallback(this));
	}
}
