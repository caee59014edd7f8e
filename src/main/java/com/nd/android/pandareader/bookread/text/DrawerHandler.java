/*
 * Drives the drawer's animation through a Handler. A message with what 1000 calls
 * CustomDrawer.onAnimationTick for the held drawer, and every other message is ignored.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {
	final CustomDrawer drawer;

	private DrawerHandler(CustomDrawer drawer) {
		this.drawer = drawer;
	}

	// Package-level entry point for the private constructor
	DrawerHandler(CustomDrawer drawer, byte marker) {
		this(drawer);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1000:
				CustomDrawer.onAnimationTick(this.drawer);
				break;
		}
	}
}
