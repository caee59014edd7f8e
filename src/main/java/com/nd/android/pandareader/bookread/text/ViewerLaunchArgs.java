/*
 * Bundles what ViewerActivity needs at launch: the shared CompressFileHolder, the launching
 * Intent, and the fromExternal and fromNotification flags.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;

final class ViewerLaunchArgs 
{
    final ViewerActivity viewerActivity;
	private CompressFileHolder compressFileCache = null;
	private boolean ready = false;
	private Intent intent = null;
	private boolean fromExternal = false;
	private boolean fromNotification;
    
	public ViewerLaunchArgs(ViewerActivity viewerActivity, CompressFileHolder compressCache, Intent intent, boolean fromExternal, boolean fromNotification) {
	    this.viewerActivity = viewerActivity;
		compressFileCache = compressCache;
		// ready is set only here, so isReady returns true for every instance.
		ready = true;
		this.intent = intent;
		this.fromExternal = fromExternal;
		this.fromNotification = fromNotification;
	}
	
	public final CompressFileHolder getCompressFileCache() {
		return compressFileCache;
	}
	
	public final boolean isReady() {
		return ready;
	}

	public final Intent getIntent() {
		return intent;
	}

	public final boolean isFromExternal() {
		return fromExternal;
	}

    public final boolean isFromNotification() {
        return fromNotification;
    }

}
