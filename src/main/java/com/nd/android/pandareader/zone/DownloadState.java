/*
 * Process-wide singleton holding download status flags and the current DownloadData, created on
 * first use with double-checked locking. A new instance is enabled and is not loading, paused,
 * ready or dirty.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.download.DownloadData;

public class DownloadState
{
	private static DownloadState instance;
	private DownloadData downloadData;
	private boolean dirty;
	private boolean enabled;
	private boolean loading;
	private boolean paused;
	private boolean ready;
	
	private DownloadState()
	{
		loading = false;
		paused = false;
		enabled = true;
		ready = false;
		dirty = false;
	}

	public static DownloadState getInstance()
	{
		if(instance == null)
			synchronized(DownloadState.class)
			{
				DownloadState downloadstate;
				// The second null check inside the lock stops two threads that both saw null from
				// creating separate instances.
				if(instance == null)
				{
					downloadstate = new DownloadState();
					instance = downloadstate;
				}

			}
		return instance;
	}

	public final boolean isLoading()
	{
		return loading;
	}

	public final void setLoading(boolean flag)
	{
		loading = flag;
	}

	public final DownloadData getDownloadData()
	{
		return downloadData;
	}

	public final void setDownloadData(DownloadData downloaddata)
	{
		downloadData = downloaddata;
	}

	public final void setPaused(boolean flag)
	{
		paused = flag;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * This only turns the flag on; no method in this class sets enabled to false.
	 */
	public final void enable()
	{
		enabled = true;
	}
	
	
}
