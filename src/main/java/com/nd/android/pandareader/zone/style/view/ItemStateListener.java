/*
 * Receives the style view's bundle after a state value in it changes.
 */
package com.nd.android.pandareader.zone.style.view;

import android.os.Bundle;

public interface ItemStateListener {
	void onItemStateChanged(Bundle bundle);
}
