/*
 * Thread base with a volatile cancel flag. cancel only sets the flag and does not interrupt, so
 * subclasses must poll cancelled themselves.
 */
package com.nd.android.pandareader.zone.novelzone;

class CancellableThread extends Thread
{
	final ChapterLoader2 owner;
		public volatile boolean cancelled = false;
		
		private CancellableThread(ChapterLoader2 owner) {
			this.owner = owner;
		}
		
		CancellableThread(ChapterLoader2 owner, byte marker) {
			this(owner);
		}
		
		public final void cancel() {
			this.cancelled = true;
		}
}
