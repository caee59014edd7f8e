/*
 * Passes the chardet detector's result to its owning CharsetDetector: it calls notifyReady, then
 * stores the name in content.
 */
package com.nd.android.pandareaderlib.io;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

final class ContentListener implements nsICharsetDetectionObserver {
	ContentListener(CharsetDetector charsetdetector) {
		owner = charsetdetector;
	}

	@Override
	public final void Notify(String s) {
		CharsetDetector.notifyReady(owner);
		owner.content = s;
	}

	final CharsetDetector owner;
}
