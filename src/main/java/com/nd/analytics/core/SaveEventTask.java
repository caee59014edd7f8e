/*
 * This handler-thread job stores one log record and then lets the owner attempt an upload of
 * pending data.
 */
package com.nd.analytics.core;

final class SaveEventTask implements Runnable{

	final SessionManager owner;
	private  LogRecord item;
	public SaveEventTask(SessionManager owner, LogRecord item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void run() {
		EventStore.saveLog(item);
		owner.flushIfDue();
	}

}
