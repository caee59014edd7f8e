/*
 * Background thread that loads the asset schemes into ColorSchemeManager and stores the scheme
 * count in selectedIndex. It then sends message 0 so the manager's handler updates the UI on the
 * main thread.
 */
package com.nd.android.pandareader.setting.color;

final class LoadThread extends Thread {
	final ColorSchemeManager manager;

	LoadThread(ColorSchemeManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		ColorSchemeLoader loader = new ColorSchemeLoader();
		this.manager.schemes = loader
				.loadSchemes(this.manager);
		this.manager.selectedIndex = loader.getSchemeCount();
		this.manager.handler.sendEmptyMessage(0);
	}
}
