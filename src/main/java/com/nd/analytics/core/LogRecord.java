package com.nd.analytics.core;

/** An error log line (tab_error). */
final class LogRecord {
	int type;
	int level;
	String message;
	long timestamp;
}
