package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.NdbExecutor;
import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;
import com.nd.android.pandareaderlib.parser.ndb.layer.ImageBlock;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextBlock;
import com.nd.android.wscc.R;

/**
 * Whole-page mode of a magazine page: the page's pictures and texts one under the other in a
 * scrolling list, added as the page's layers load in the background. A tap on a piece selects its
 * layer and hands it on (layerCallback); a tap elsewhere answers like a tap on the page (callback 11).
 * The toolbar shows for three seconds after a touch, the hint for the first three seconds of a
 * page, and the loading indicator while a page takes longer than half a second.
 */
public class WholeModeView extends BaseLayerView {

	View toolbar;
	View hintView;
	View indicatorView;
	Layer selectedLayer;
	private LinearLayout listLayout;
	private ScrollView scrollView;
	private View jumpView;
	private Handler autoHideHandler;
	private Handler hintHideHandler;
	private Handler indicatorHandler;
	/** The loader of the page shown; entries of an earlier page's loader are dropped. */
	Callback<Layer> pageLoader;

	public WholeModeView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	protected void onCreateLayout(ViewGroup layout) {
		Context context = getContext();
		FrameLayout frame = new FrameLayout(context);
		scrollView = new ScrollView(context);
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		frame.addView(scrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		TextView hint = new TextView(context);
		hint.setText(R.string.mode_whole);
		hintView = hint;
		frame.addView(hintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		indicatorView = new ProgressBar(context);
		indicatorView.setVisibility(View.GONE);
		frame.addView(indicatorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		TextView bar = new TextView(context);
		bar.setText(R.string.mode_focus);
		toolbar = bar;
		toolbar.setVisibility(View.INVISIBLE);
		frame.addView(toolbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		addView(frame);

		autoHideHandler = new WholeModeAutoHideHandler(this);
		hintHideHandler = new WholeModeHideHandler(this);
		indicatorHandler = new WholeModeShowHandler(this);
	}

	/**
	 * Shows the given page (a ContainerNode); the rest of the arguments are not used here.
	 */
	@Override
	public void setBaseLayer(Layer layer, Object... params) {
		clearContent();
		if (!(layer instanceof ContainerNode)) {
			return;
		}
		hintView.setVisibility(View.VISIBLE);
		hintHideHandler.sendEmptyMessageDelayed(3501, 3000L);
		indicatorHandler.sendEmptyMessageDelayed(0, 500L);
		pageLoader = new WholeModeResultListener(this);
		NdbExecutor.ergodicPagesAsync((ContainerNode) layer, pageLoader);
	}

	/**
	 * The list entry of a loaded layer: a picture or a text; null for anything else, and for the
	 * page itself, which comes last.
	 */
	final View createView(int kind, Layer layer) {
		View view = null;
		if (layer instanceof ImageBlock && !((ImageBlock) layer).isTransparent()) {
			ImageView image = new ImageView(getContext());
			image.setAdjustViewBounds(true);
			image.setImageDrawable(((ImageBlock) layer).getDrawable());
			view = image;
		} else if (layer instanceof TextBlock && ((TextBlock) layer).isVisible()) {
			TextView text = new TextView(getContext());
			text.setText(((TextBlock) layer).getText());
			view = text;
		}
		if (view != null) {
			view.setTag(kind);
			view.setOnClickListener(new WholeModeSelectListener(this, layer));
		}
		return view;
	}

	/**
	 * Adds a loaded entry of the loader's page to the list on the UI thread; null marks the page as
	 * loaded.
	 */
	final void showLayer(Callback<Layer> loader, final View view) {
		post(new WholeModeAppendTask(this, loader, view));
	}

	final void appendEntry(View view) {
		if (view == null) {
			indicatorHandler.removeMessages(0);
			indicatorView.setVisibility(View.GONE);
		} else {
			listLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * The jump panel shown over this view, or null once it is hidden.
	 */
	public final void setJumpView(View view) {
		this.jumpView = view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		TouchGestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			autoHideHandler.removeMessages(5);
			autoHideHandler.sendEmptyMessage(6);
			// a tapped entry's click comes posted after its touch, so the tap is answered after it
			final boolean tap = jumpView == null && TouchGestureDetector.isTap();
			post(new Runnable() {
				@Override
				public void run() {
					if (tap) {
						if (selectedLayer != null) {
							sendLayerCallback(selectedLayer);
						} else {
							sendCallback(11);
						}
					}
					selectedLayer = null;
				}
			});
		}
		return true;
	}

	@Override
	public void clearContent() {
		if (listLayout != null) {
			listLayout.removeAllViews();
			scrollView.scrollTo(0, 0);
		}
		selectedLayer = null;
		pageLoader = null;
	}
}
