package com.nd.android.pandareader.bookread.text;

/**
 * One recommended book of a store book list: the fields of a book element of the list XML
 * (author, bookname, bookid, restypecaption, imgurl, ReadOnlineHref, introduction).
 */
public final class BookInfoItem {
	public String author;
	public String bookName;
	public String bookId;
	public String resType;
	public String imageUrl;
	/** Address the book is read at; empty when it is opened from its own information. */
	public String url;
	public String introduction;

	public BookInfoItem(String author, String bookName, String bookId, String resType, String imageUrl, String url,
			String introduction) {
		this.author = author;
		this.bookName = bookName;
		this.bookId = bookId;
		this.resType = resType;
		this.imageUrl = imageUrl;
		this.url = url;
		this.introduction = introduction;
	}
}
