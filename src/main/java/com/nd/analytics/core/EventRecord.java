package com.nd.analytics.core;

import java.util.Map;

/** One event (tab_event); params is paramMap as JSON. */
final class EventRecord {
	int eventId;
	int module;
	String label;
	String uid;
	int networkMode;
	long timestamp;
	long sessionId;
	String extData;
	Map<String, String> paramMap;
	String params;
}
