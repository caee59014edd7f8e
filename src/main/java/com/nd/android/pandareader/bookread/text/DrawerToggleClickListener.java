/*
 * Toggles the held CustomDrawer on click, closing it when opened is set and opening it otherwise.
 * Any click that arrives while animating is set is dropped.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

final class DrawerToggleClickListener implements View.OnClickListener {
	final CustomDrawer drawer;

	private DrawerToggleClickListener(CustomDrawer drawer) {
		this.drawer = drawer;
	}

	// Package-level entry point for the private constructor
	DrawerToggleClickListener(CustomDrawer drawer, byte marker) {
		this(drawer);
	}

	@Override
	public final void onClick(final View v) {
		if (!this.drawer.animating) {
			if (this.drawer.opened) {
				this.drawer.close();
			}
			else {
				this.drawer.open();
			}
		}
	}
}
