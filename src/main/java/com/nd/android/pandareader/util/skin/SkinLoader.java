package com.nd.android.pandareader.util.skin;

/**
 * Loads skin packages; screens waiting for a skin register an OnSkinLoadListener.
 */
public final class SkinLoader {

	/** Told when a skin package has been loaded. */
	public interface OnSkinLoadListener {
	}
}
