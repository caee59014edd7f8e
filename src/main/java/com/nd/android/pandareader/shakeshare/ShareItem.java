package com.nd.android.pandareader.shakeshare;

import android.view.animation.Animation;

/**
 * A book that someone nearby shares, as the shake-share server lists it.
 */
public class ShareItem {
	private final String ndAction;
	private final String actionUrl;
	private final String name;
	private final String imgSrc;
	private final String shareUserName;
	private final String shareUserImg;
	private final String size;
	private final String shareTime;
	private final String distance;
	private final int areaType;
	private boolean selected;
	private Animation animation;

	public ShareItem(String ndAction, String actionUrl, String name, String imgSrc, String shareUserName,
			String shareUserImg, String size, String shareTime, String distance, int areaType) {
		this.ndAction = ndAction;
		this.actionUrl = actionUrl;
		this.name = name;
		this.imgSrc = imgSrc;
		this.shareUserName = shareUserName;
		this.shareUserImg = shareUserImg;
		this.size = size;
		this.shareTime = shareTime;
		this.distance = distance;
		this.areaType = areaType;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return name;
	}

	/** The download action's address. */
	public String getUrl() {
		return actionUrl;
	}

	public String getBookId() {
		return actionUrl;
	}

	public String getCoverUrl() {
		return imgSrc;
	}

	public String getCover() {
		return imgSrc;
	}

	/** What the obtained list's download hands on as the download's address (DownloadData.setSourceUrl), as the other lists hand on getUrl(). */
	public String getThumbnail() {
		return actionUrl;
	}

	public String getUserName() {
		return shareUserName;
	}

	public String getSharedUser() {
		return shareUserName;
	}

	public String getAvatar() {
		return shareUserImg;
	}

	public String getSize() {
		return size;
	}

	public String getShareTime() {
		return shareTime;
	}

	public String getShareDate() {
		return shareTime;
	}

	public String getTime() {
		return shareTime;
	}

	public String getDistance() {
		return distance;
	}

	/** The server's count field for the book (the lists show it as how many share it). */
	public int getShareCount() {
		return areaType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}
}
