/*
 * Adds two hidden overlay children to the RefreshGroup in the constructor: a centred progress
 * spinner and a full-size network-error text. Each show method makes its view visible and raises
 * it to the top of the child order. Each hide method only sets it to GONE, so the two can be shown
 * and hidden independently.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.RefreshGroup;
import com.nd.android.wscc.R;

/**
 * The account centre's pull-to-refresh container: RefreshGroup with a loading indicator shown
 * while a page's first request runs, and an error page shown when it fails.
 */
public class MetaRefreshGroup extends RefreshGroup {
	private ProgressBar loadingView;
	private TextView errorPage;

	public MetaRefreshGroup(Context context) {
		this(context, null);
	}

	public MetaRefreshGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both overlays are added here, before any children from a layout are inflated. Those later
	 * children therefore draw above them until bringToFront reorders them.
	 */
	public MetaRefreshGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(View.GONE);
		addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		errorPage = new TextView(context);
		errorPage.setGravity(Gravity.CENTER);
		errorPage.setText(R.string.meta_network_error);
		errorPage.setVisibility(View.GONE);
		addView(errorPage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		// Without this, content children added after the constructor would cover the spinner.
		loadingView.bringToFront();
	}

	public void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

	public void showErrorPage() {
		errorPage.setVisibility(View.VISIBLE);
		errorPage.bringToFront();
	}

	public void hideErrorPage() {
		errorPage.setVisibility(View.GONE);
	}
}
