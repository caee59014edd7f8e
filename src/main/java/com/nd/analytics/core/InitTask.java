package com.nd.analytics.core;

/**
 * First task on the analytics thread: opens the storage and reads the channel.
 */
final class InitTask implements Runnable {
	final SessionManager owner;

	InitTask(SessionManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.startUp();
	}
}
