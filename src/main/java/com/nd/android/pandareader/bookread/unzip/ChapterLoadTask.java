/*
 * Background step of opening a book: after a 500 ms pause it extracts the requested chapter,
 * builds the chapter list from the book's info file when none was passed in, and reports to the
 * opener's handler with message 0, or with 1362 when the info file cannot be parsed or lists no
 * chapters.
 */
package com.nd.android.pandareader.bookread.unzip;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

final class ChapterLoadTask implements Runnable {
	
	final ChapterOpener owner;

	ChapterLoadTask(ChapterOpener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500);
		} catch (Exception e1) {
			Logger.error(e1);
		}
		// A status of 0 makes the handler show a format error, so no chapter list is built in that
		// case.
		owner.status = BookUnzipper.extractBook(owner.bookPath, owner.chapterName);
		if (owner.status == 0) {
			owner.resultHandler.sendEmptyMessage(0);
		} else {

			if (null == owner.chapters || owner.chapters.size() == 0) {
				if (!owner.bookInfo.parse()) {
					owner.resultHandler.sendEmptyMessage(1362);
					return;
				}

				int totalChapter = owner.bookInfo.getTotalChapters();
				if (totalChapter <= 0) {
					owner.resultHandler.sendEmptyMessage(1362);
					return;
				}

				owner.chapters = new ArrayList<String>();
				for (int i = 0; i < totalChapter; i++) {
					owner.chapters.add(owner.bookInfo.getChapterName(i + 1));
				}
			}


			if (owner.location == -2) {
				owner.chapterName = owner.chapters.get(0);
				owner.status = BookUnzipper.extractBook(owner.bookPath, owner.chapterName);
			}

			owner.resultHandler.sendEmptyMessage(0);
		}
	}
}
