package com.nd.analytics.core;

/** A start-up that could not be reported at once (tab_login). */
final class LoginRecord {
	long timestamp;
	String uid;
	int networkMode;
}
