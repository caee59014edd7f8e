package com.nd.android.pandareader.share.platform;

/**
 * A sign-in page that failed to load in the auth dialog's WebView.
 */
public class ShareLoadError extends ShareError {
	private final String failingUrl;

	public ShareLoadError(String description, int errorCode, String failingUrl) {
		super(description, errorCode);
		this.failingUrl = failingUrl;
	}

	public String getFailingUrl() {
		return failingUrl;
	}
}
