package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.common.view.TabLifecycleListener;

/**
 * Page listener of a web client whose screen set none: page starts, stops and resets need no
 * answer there.
 */
public final class UpClickListener implements TabLifecycleListener {
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onReset() {
	}
}
