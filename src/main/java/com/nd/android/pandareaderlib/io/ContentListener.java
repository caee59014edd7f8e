package com.nd.android.pandareaderlib.io;

import a.b.a.a.q;

final class ContentListener implements q {
	ContentListener(CharsetDetector charsetdetector) {
		owner = charsetdetector;
	}

	@Override
	public final void a(String s) {
		// The owner is notified before its content is set.
		CharsetDetector.notifyReady(owner);
		owner.content = s;
	}

	final CharsetDetector owner;
}
