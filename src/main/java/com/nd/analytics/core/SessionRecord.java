package com.nd.analytics.core;

/** A finished session (tab_session). */
final class SessionRecord {
	long beginTime;
	long endTime;
	String uid;
}
