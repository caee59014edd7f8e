/*
 * Serializable holder for one sync outcome: success flag (default true), message, file table,
 * start and end times, and sizes.
 */
package com.nd.android.pandareader.sync;

import java.io.Serializable;

public final class SyncResult implements Serializable{
	public boolean success=true;
	public String message="";
	public String[][] files;
	public long startTime=0;
	public long endTime=0;
	public long downloadSize=0;
	public long totalSize=0;
}
