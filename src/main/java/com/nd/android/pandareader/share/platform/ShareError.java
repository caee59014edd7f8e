package com.nd.android.pandareader.share.platform;

/**
 * An error that a sign-in page reported back (its "error" and "error_code" parameters).
 */
public class ShareError {
	private final String message;
	private final int code;

	public ShareError(String message, int code) {
		this.message = message;
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
