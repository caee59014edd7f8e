/*
 * Pull-to-refresh layout without the error panel: the constructor detaches the panel right after
 * RefreshGroup builds it, and every error-panel method is overridden to throw
 * UnsupportedOperationException, so only the header and footer pulls stay usable.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.util.AttributeSet;

public class RefreshLayout extends RefreshGroup {
	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Runs after the parent constructor has inflated and added the error view, so the panel is
		// gone before first layout.
		removeErrorView();
	}

	/** @deprecated */
	@Override
	public void showErrorView() {
		// Each of these overrides throws on any call, so code that drives the error panel through
		// a RefreshGroup reference fails at runtime when given this subclass.
		throw new UnsupportedOperationException("Required method showErrorView was deprecated.");
	}

	/** @deprecated */
	@Override
	public void hideErrorView() {
		throw new UnsupportedOperationException("Required method hideErrorView was deprecated.");
	}

	/** @deprecated */
	@Override
	public boolean isErrorViewShow() {
		throw new UnsupportedOperationException("Required method isErrorViewShow was deprecated.");
	}

	/** @deprecated */
	@Override
	public void setErrorMessage(String message) {
		throw new UnsupportedOperationException("Required method setErrorMessage was deprecated.");
	}

	/** @deprecated */
	@Override
	public void setErrorImage(int resId) {
		throw new UnsupportedOperationException("Required method setErrorImage was deprecated.");
	}
		
	/** @deprecated */
	@Override
	public void resetErrorMessage() {
		throw new UnsupportedOperationException("Required method resetErrorMessage was deprecated.");
	}
}
