/*
 * Mutable holder for a book's descriptive metadata: title, cover link, summary, author, publisher,
 * category, counts and similar fields. Every setter stores its argument as given, with no checks.
 * String fields stay null and numeric fields stay 0 until they are set.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

public final class BookMeta {
	private String title;
	private String coverUrl;
	private String summary;
	private String author;
	private String copyright;
	private String keywords;
	private String publisher;
	private String category;
	private int pageCount;
	private String series;
	private String version;
	private String language;
	private int wordCount;
	private String uri;
	private int loadState;
	private String readTime;

	/**
	 * Puts the load state into the value 2. Nothing else in this class reads or changes that
	 * state.
	 */
	public final void markLoaded() {
		this.loadState = 2;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getCoverUrl() {
		return this.coverUrl;
	}

	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public final String getAuthor() {
		return this.author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getSubject() {
		return this.copyright;
	}

	public final void setSubject(String subject) {
		this.copyright = subject;
	}

	public final String getKeywords() {
		return this.keywords;
	}

	public final void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public final String getPublisher() {
		return this.publisher;
	}

	public final void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public final String getCategory() {
		return this.category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Unlike the string fields, the page count and word count default to 0 rather than null when
	 * unset.
	 */
	public final int getPageCount() {
		return this.pageCount;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final String getSeries() {
		return this.series;
	}

	public final void setSeries(String series) {
		this.series = series;
	}

	public final String getVersion() {
		return this.version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final void setLanguage(String lang) {
		this.language = lang;
	}

	public final int getWordCount() {
		return this.wordCount;
	}

	public final void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public final String getUri() {
		return this.uri;
	}

	public final void setUri(String uri) {
		this.uri = uri;
	}

	public final void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public final String getSummary() {
		return this.summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}
}
