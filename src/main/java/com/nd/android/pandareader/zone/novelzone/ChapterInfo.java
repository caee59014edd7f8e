/*
 * Serializable value object for one catalog chapter. ChapterCatalog's parser fills it field by
 * field, and the list adapter and buildPaymentEntity read it. Equality depends only on itemId.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.text.TextUtils;

import java.io.Serializable;

public final class ChapterInfo implements Serializable {

	private String chapterTitle = null;
	//需要下载的章节地址
	private String chapterUrl = null;
	//章节大小
	private String chapterSize = null;
	//是否收费
	private boolean paid = false;
	//书籍ID
	private String bookId;
	//章节Index
	private int chapterIndex;
	//章节收费单位
	private int coinPrice = 0;
	//购买类型
	private int priceType;
	//章节图片
	private String coverUrl;
	// 原价（有折扣时）
	private String originalPrice;

	// 章节加密密钥
	private String encryptedKey;

	// 送礼书标记：0不是，1是
	private int giftFlag;

	/**
	 * The chapter's identity for equals; an empty or null itemId is never equal to anything, not
	 * even to its own object.
	 */
	private String itemId;

	public final String getItemId() {
		return itemId;
	}

	public final void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public final String getBookId() {
		return bookId;
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}

	public final void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public final String getChapterTitle() {
		return chapterTitle;
	}

	public final void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	/**
	 * Only 1 marks the chapter paid; any other value, such as 0 or 2, stores unpaid.
	 */
	public final void setPaid(int paid) {
		if (paid == 1) {
			this.paid = true;
		} else {
			this.paid = false;
		}
	}

	public final String getChapterUrl() {
		return chapterUrl;
	}

	public final void setChapterUrl(String chapterUrl) {
		this.chapterUrl = chapterUrl;
	}

	public final void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public final String getChapterSize() {
		return chapterSize;
	}

	public final void setChapterSize(String chapterSize) {
		this.chapterSize = chapterSize;
	}

	public final void setGiftFlag(int giftFlag) {
		this.giftFlag = giftFlag;
	}

	/**
	 * Extension that ChapterDownloadManager appends to chapter archive file names.
	 */
	public final static String getArchiveExtension() {
		return ".zip";
	}

	public final String getCoverUrl() {
		return coverUrl;
	}

	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}


	public final String getOriginalPrice() {
		return originalPrice;
	}

	public final void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public final int getCoinPrice() {
		return coinPrice;
	}

	public final void setEncryptedKey(String encryptedKey) {
		this.encryptedKey = encryptedKey;
	}

	public final boolean isPaid() {
		return paid;
	}

	public final int getPriceType() {
		return priceType;
	}

	public final String getEncryptedKey() {
		return encryptedKey;
	}

	public final int getGiftFlag() {
		return giftFlag;
	}

	public final void setCoinPrice(int coinPrice) {
		this.coinPrice = coinPrice;
	}

	/**
	 * Two chapters are equal when both carry the same non-empty itemId, e.g. "a1" and "a1";
	 * titles, prices and indexes are ignored.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o != null && o instanceof ChapterInfo) {
			ChapterInfo other = (ChapterInfo) o;
			return !TextUtils.isEmpty(itemId) && itemId.equals(other.itemId);
		}
		return false;
	}
}
