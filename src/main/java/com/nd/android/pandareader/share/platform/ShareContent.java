package com.nd.android.pandareader.share.platform;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What is shared (a book, a note, a page's text): handed to ShareMenuActivity and ShareActivity as
 * the Serializable extra "shareData". The thumbnail is loaded afterwards and is not serialized.
 */
public class ShareContent implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String text;
	private String imageUrl;
	private String targetUrl;
	private String shareType;
	private String suffix;
	private boolean textOnly;
	private boolean local = true;
	private boolean localImage = true;
	private transient Bitmap bitmap;

	public void initDefaults() {
		title = "";
		text = "";
		suffix = "";
		shareType = "";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setContent(String content) {
		this.text = content;
	}

	public String getDescription() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** What a Weibo posts: the text, then the page's address when it is set apart from it (a review page's). */
	public String getPost() {
		return targetUrl == null ? text : text + " " + targetUrl;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setTextOnly(boolean textOnly) {
		this.textOnly = textOnly;
	}

	/** Plain text (a passage of a page) is edited on ShareActivity before it is sent. */
	public boolean needsTextEdit() {
		return textOnly;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	/** Content of the reader itself carries the app's name; store pages name it in their text. */
	public boolean needsAppName() {
		return local;
	}

	public void setLocalImage(boolean localImage) {
		this.localImage = localImage;
	}

	public Bitmap getThumbnail() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
