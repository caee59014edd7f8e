/*
 * Closes an active guide popup and then tells its callback that the scene finished; it does
 * nothing when there is no holder or the holder is already dismissed.
 */
package com.nd.android.pandareader.common.guide;

final class DismissGuideRunnable implements Runnable {
	private final ActiveWizard holder;
	private final GuideScene scene;
	
	DismissGuideRunnable(ActiveWizard holder, GuideScene scene) {
		this.holder = holder;
		this.scene = scene;
	}

	@Override
	public final void run() {
		if (holder == null || holder.isDismissed())
			return;
		try {
			holder.popup.dismiss();
		} catch (Exception exception) {
		}
		// The callback still runs if dismiss threw, because that exception is swallowed above.
		if (holder.callback != null) {
			holder.callback.onGuideFinished(scene);
		}
	}
}
