/*
 * Works out which online magazine and chapter an incoming Intent points to, then asks a
 * ChapterMessageHandler to download that chapter. Callers set the intent with setIntent, call
 * resolveBook, and call requestChapter only if it returns true; both methods read the intent, so
 * setIntent must come first. resolveBook fills magazineId, magazineName, bookId, chapterIndex,
 * location and sectOffset, and saves a new database record when none exists. The handler later
 * reads these fields back to build the viewer intent.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.parser.ndb.layer.BookMeta;
import com.nd.android.wscc.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class ChapterLauncher {
	String bookId;
	String magazineName;
	int chapterCount;
	int chapterIndex;
	int bookChapterIndex;
	int lastChapterIndex;
	int action;
	long location;
	/**
	 * -1 means no saved position; the handler forwards location and sectOffset only when this is
	 * zero or more.
	 */
	int sectOffset = -1;
	long magazineId;
	Intent intent = null;
	Activity activity;
	MagazinePageLoader chapterHandler;
	List<String> chapterNames;

	public ChapterLauncher(Activity activity) {
		chapterHandler = new ChapterMessageHandler(this);
		this.activity = activity;
	}

	/**
	 * Starts downloading the chapter at chapterIndex, with -1 (no chapterIndex extra) treated as
	 * the first chapter. It then shows the waiting indicator if the activity is a BaseActivity;
	 * results come back through ChapterMessageHandler.handleMessage.
	 */
	public final void requestChapter(int mode) {
		if (this.chapterIndex == -1) {
			this.chapterIndex = 0;
		}
		this.chapterHandler.setMode(mode);
		this.chapterHandler.setPageBaseFromPosition(this.chapterIndex);
		this.chapterHandler.setEntityId(this.magazineName);
		this.chapterHandler.setActionUrl(intent.getStringExtra("key_primeval_url"));
		this.chapterHandler.startChapterDownload(this.magazineId, 100);

		if (activity != null && activity instanceof BaseActivity)
			((BaseActivity) activity).showWaiting(true, 0);
	}

	/**
	 * Tries three sources in order, each only while magazineId is still zero or less: the stored
	 * book for bookId whose category tag has type 201, then the "magazine" BookInfo extra, then
	 * the "absolutePath" extra parsed as a tag. Returns false if none of them gives a positive id.
	 */
	public final boolean resolveBook() {
		this.action = intent.getIntExtra("action", 0);
		this.chapterIndex = intent.getIntExtra("chapterIndex", -1);

		this.bookId = intent.getStringExtra("bookId");
		if (this.bookId != null) {
			BookMeta book = EzineDatabase.getBookByCondition(this.activity,
					this.bookId);
			if (book != null) {
				this.parseLocation(book);
				ResourceTag rt = new ResourceTag(book.getCategory());
				// A stored book whose tag is not type 201 is dropped by clearing bookId, so a
				// record is looked up by path or created further down.
				if (rt.getType() != 201) {
					this.bookId = null;
				} else {
					this.magazineId = rt.getValue();
					this.magazineName = rt.getPayload();
				}
			}
		}
		if (this.magazineId <= 0) {
			BookInfo bookInfo = (BookInfo) intent.getSerializableExtra("magazine");
			if (bookInfo != null) {
				this.magazineId = AppUtils.getIntValue(bookInfo.getTitle(), 0);
				this.magazineName = bookInfo.getAvailableSource();
			}
		}
		if (this.magazineId <= 0) {
			String path = intent.getStringExtra("absolutePath");
			ResourceTag rt = new ResourceTag(path);
			if (rt.getType() == 201) {
				this.magazineId = rt.getValue();
				this.magazineName = rt.getPayload();
				this.chapterIndex = rt.getStartPage();
				this.location = rt.getOffset();
				this.sectOffset = rt.getEndPage();
			}
		}
		if (this.magazineId <= 0)
			return false;
		// Without a bookId, the record is found by the formatted category path; otherwise a new
		// one is saved, with its subject set to today's date in the localized date format.
		if (this.bookId == null) {
			if (this.magazineName != null) {
				this.magazineName = this.magazineName.trim();
			}
			String category = ResourceTag.format(201,
					this.magazineId, this.magazineName);
			BookMeta book = EzineDatabase.getBookByPath(activity, category);
			if (book != null) {
				this.bookId = book.getTitle();
				// Saved progress is applied only when the intent gave no chapter index.
				if (this.chapterIndex < 0) {
					this.parseLocation(book);
				}
			} else {
				BookMeta meta = new BookMeta();

				meta.setCoverUrl(this.magazineName);
				meta.setCategory(category);
				meta.markLoaded();

				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				meta.setSubject(DateFormat.format(
						activity.getString(R.string.date_format), cal)
						.toString());
				meta.setWordCount(0);
				this.bookId = EzineDatabase.saveBook(this.activity, meta);
			}
			String chapterIndex = this.intent
					.getStringExtra("ndaction_chapter_index");
			// A numeric ndaction_chapter_index overrides the chapter, sets sectOffset to the same
			// value and resets location to 0.
			if (NumberParser.isNumeric(chapterIndex)) {
				this.chapterIndex = Integer.parseInt(chapterIndex);
				this.sectOffset = this.chapterIndex;
				this.location = 0;
			}
		}
		return true;
	}

	/**
	 * Chapter names are indexed in blocks of 20, so the index is taken modulo 20; for example
	 * chapterIndex 45 reads entry 5. Returns null when the list is missing or too short.
	 */
	final String getChapterName() {
		int currentChapterIndex = this.chapterIndex % 20;
		if (chapterNames == null
				|| !(chapterNames.size() > currentChapterIndex)) {
			return null;
		}
		return chapterNames.get(currentChapterIndex);
	}

	/**
	 * Reads a version string of the form "``:" + location + "/" + sectOffset; for example
	 * "``:120/3" gives location 120 and sectOffset 3. Strings without the prefix are ignored, and
	 * parse exceptions are swallowed.
	 */
	private void parseLocation(BookMeta book) {
		if (book == null)
			return;
		String version = book.getVersion();
		if (version == null || !version.startsWith("``:")) {
			return;
		}
		try {
			this.location = Long.parseLong(version.substring(3,
					version.lastIndexOf('/')));
			this.sectOffset = Integer.parseInt(version.substring(version
					.lastIndexOf('/') + 1));
		} catch (Exception e) {
		}
	}

	public final void setIntent(Intent intent) {
		this.intent = intent;
	}
}
