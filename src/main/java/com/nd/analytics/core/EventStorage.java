package com.nd.analytics.core;

/**
 * The session manager's handle on the analytics database.
 */
final class EventStorage {
	void open() {
		EventStore.open();
	}
}
