/*
 * This handler-thread job logs an expired session's begin and end times, stores the session and
 * then lets the owner attempt an upload of pending data.
 */
package com.nd.analytics.core;

final class SessionTimeoutTask implements Runnable{

	final SessionManager owner;
	private SessionRecord item;
	public SessionTimeoutTask(SessionManager owner, SessionRecord item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void run() {
		Logger.log("91Analytics", "Time out session:");
		Logger.log("91Analytics", this.item.beginTime + " - " + this.item.endTime);
		EventStore.saveSession(this.item);
		owner.flushIfDue();
	}

}
