/*
 * Builds the start-up report as action 1; its body is the common header plus the current time in
 * millis.
 */
package com.nd.analytics.core;

import android.content.Context;

/**
 * The start-up report.
 */
final class StartupRequest extends UploadRequest {
	StartupRequest(Context context) {
		super(context);
	}

	@Override
	int getAction() {
		return 1;
	}

	@Override
	byte[] getBody() {
		try {
			return header().put("millis", System.currentTimeMillis()).toString().getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
