/*
 * Plain holder of sync preferences that SynchroManager fills in loadSettings and writes back in
 * saveSettings; setOption maps check-box view ids to the three boolean options, so clicks update
 * it directly.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.wscc.R;

public final class SynchroSettings {
	
	private boolean autoSync = false;
	private boolean autoWifi = true;
	private boolean syncBook = false;
	/**
	 * Index 0..4 into SynchroManager's interval tables; it stays 0 unless loaded.
	 */
	private int syncTime;
	private long maxSize;
	
	/**
	 * Ids other than the three shown leave the settings unchanged.
	 */
	public final void setOption(int viewId, boolean option) {
		switch (viewId) {
		case R.id.chk_syn_book:
			syncBook = option;
			break;
		case R.id.chk_syn_auto:
			autoSync = option;
			break;
		case R.id.chk_syn_auto_wifi:
			autoWifi = option;
			break;
		}
	}
	
	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}

	public int getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(int syncTime) {
		this.syncTime = syncTime;
	}

	public boolean isAutoWifi() {
		return autoWifi;
	}

	public void setAutoWifi(boolean autoWifi) {
		this.autoWifi = autoWifi;
	}

	public boolean isSyncBook() {
		return syncBook;
	}

	public void setSyncBook(boolean syncBook) {
		this.syncBook = syncBook;
	}

	public long getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

}
