/*
 * Maps one phase's 0–100 progress onto the owner's bar: progressBase plus scale times progress
 * over 100.
 */
package com.nd.android.pandareader.sync;

public final class ProgressReporter
{
	final SyncTask owner;
	
	float scale;
	
	public ProgressReporter(SyncTask owner)
	{
		this.owner = owner;
		this.scale = 0;
	}
	
	public final void advance(int progress)
	{
		owner.reportProgress((int)(owner.progressBase + scale * progress / 100), false);
	}
}
