/*
 * Stacks three layers in a frame: an error view with a reload button, a loading layer holding an
 * optional large image above a spinner, and one content view added later. Callers switch the
 * layers with the show and hide methods; none of these methods hides another layer. setContentView
 * puts the content underneath, so the error and loading layers cover it whenever they are visible.
 */
package com.nd.android.pandareader.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

public class RefreshDispatcher extends FrameLayout

{

	OnReloadListener dispatcherListener;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private View errorView;
	private View contentView;

	public RefreshDispatcher(Context context)
	{
		this(context, null);
	}

	public RefreshDispatcher(Context context, AttributeSet attributeSet)
	{
		this(context, attributeSet, 0);
	}
	/**
	 * The context must be an Activity, because the status bar height is read through a cast.
	 */
	public RefreshDispatcher(Context context, AttributeSet attributeSet, int style)
	{
		super(context, attributeSet, style);
		errorView = inflate(getContext(), R.layout.layout_error, null);
		// Being clickable, the error view consumes taps so they do not reach the content beneath
		// it.
		errorView.setClickable(true);
		errorView.setVisibility(View.INVISIBLE);
		// retryClickListener is declared below, but field initialisers run before this constructor
		// body, so it is already set here.
		errorView.findViewById(R.id.reloadbtn).setOnClickListener(retryClickListener);
		FrameLayout.LayoutParams errorParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(errorView, errorParam);
		int height = getResources().getDisplayMetrics().heightPixels;
		int statusBarHeight = StatusBarUtil.getStatusBarHeight((Activity)getContext());
		int loadingHeight = BitmapUtils.getResourceSize(R.drawable.load_bg).height;
		int loadingSizeValue = (int)getResources().getDimension(R.dimen.loading_wh);
		// Height left over for spacing. For example, 1920 − 60 status − 282 (94dp at 3x) − 300
		// image − 150 spinner = 1128px.
		int spaceHeight = height - statusBarHeight - AppUtils.dpToPixels(94) - loadingHeight - loadingSizeValue;

		loadingLayout = new LinearLayout(getContext());
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setBackgroundResource(R.color.transparent);
		FrameLayout.LayoutParams loadingLayoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadingLayoutParam.gravity = Gravity.CENTER;
		addView(loadingLayout, loadingLayoutParam);
		
		loadingImage = new ImageView(getContext());
		loadingImage.setImageResource(R.drawable.load_bg);
		// The loading layer starts visible with only the spinner showing; showLoading(true) adds
		// the image.
		loadingImage.setVisibility(INVISIBLE);
		LinearLayout.LayoutParams loadingImageParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingImageParam.gravity = Gravity.CENTER;
		// A third of the leftover space minus 10dp; in the example, 376 − 30 = 346px above the
		// image.
		loadingImageParam.topMargin = spaceHeight / 3 - AppUtils.dpToPixels(10);
		loadingLayout.addView(loadingImage, loadingImageParam);
		
		ProgressBar bar = new ProgressBar(getContext());
		bar.setBackgroundResource(R.drawable.tag_loading_bg);
		bar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tag_scroll_loading));
		LinearLayout.LayoutParams barParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		barParam.width = loadingSizeValue;
		barParam.height = loadingSizeValue;
		barParam.gravity = Gravity.CENTER;
		loadingLayout.addView(bar, barParam);
	}

	private OnClickListener retryClickListener = new ReloadClickListener(this);

	public void setOnDispatcherListener(OnReloadListener listener) {
		this.dispatcherListener = listener;		
	}

	public final void showLoading(boolean bigImage)
	{
		loadingImage.setVisibility(bigImage ? VISIBLE : INVISIBLE);
		loadingLayout.setVisibility(VISIBLE);
	}

	public final void hideLoading()
	{
    	loadingImage.setVisibility(INVISIBLE);
    	loadingLayout.setVisibility(INVISIBLE);
	}

	public final void showError()
	{
		errorView.setVisibility(VISIBLE);
	}

	public final void hideError()
	{
        	errorView.setVisibility(INVISIBLE);
	}

	/**
	 * Accepts only the first non-null view, and later calls are ignored. The content starts hidden
	 * until showContent.
	 */
	public final void setContentView(View v)
	{
        	if(contentView != null || v == null)
        	{
        		return;
        	}
        	contentView = v;
        	contentView.setVisibility(INVISIBLE);
        	FrameLayout.LayoutParams contentViewParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(contentView, contentViewParam);
		// Bringing the error view forward first and the loading layer second leaves loading on
		// top, then error, then content.
		bringChildToFront(errorView);
		bringChildToFront(loadingLayout);
	}

	public final boolean isContentVisible()
	{
        	// False when no content is set, and also when the content is INVISIBLE or GONE.
        	return (contentView != null) && contentView.getVisibility() == VISIBLE;
	}

	public final void showContent()
	{
        	if(contentView == null)
        	{
        		return;
        	}
        	contentView.setVisibility(VISIBLE);
	}

	public final void hideContent()
	{
        	if(contentView == null)
        	{
        		return;
        	}
        	contentView.setVisibility(INVISIBLE);

	}
}
