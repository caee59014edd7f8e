package com.nd.android.pandareader.shakeshare;

/**
 * One of my share records: a book I shared, as the shake-share server lists it.
 */
public class ShareHistoryItem {
	private final int id;
	private final String ndAction;
	private final String actionUrl;
	private final String name;
	private final String type;
	private final String imgSrc;
	private final String size;
	private final String shareTime;

	public ShareHistoryItem(int id, String ndAction, String actionUrl, String name, String type, String imgSrc,
			String size, String shareTime) {
		this.id = id;
		this.ndAction = ndAction;
		this.actionUrl = actionUrl;
		this.name = name;
		this.type = type;
		this.imgSrc = imgSrc;
		this.size = size;
		this.shareTime = shareTime;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return name;
	}

	public String getFileType() {
		return type;
	}

	/** The record's file address, which its download hands on (ShareDownloadConfirmListener). */
	public String getUrl() {
		return actionUrl;
	}

	public String getShareTime() {
		return shareTime;
	}

	/** My own records name no user; the row shows none. */
	public String getShareUser() {
		return null;
	}
}
