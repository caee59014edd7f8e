/*
 * Orders note items by the date text held in each item's summary, newest first, with status
 * breaking ties; the given SimpleDateFormat must match that text.
 */
package com.nd.android.pandareader.favorite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareaderlib.log.Logger;

final class DateNoteComparator implements Comparator<Object> {
	private final BookNoteFragment owner;

	private final SimpleDateFormat df;

	DateNoteComparator(BookNoteFragment owner, SimpleDateFormat df) {
		this.owner = owner;
		this.df = df;
	}

	public final int compare(Object obj1, Object obj2) {
		return compareNotes((BookItem) obj1, (BookItem) obj2);
	}

	/**
	 * Example: summaries parsing to 100 and 200 ms give Long.compare(200, 100) = 1, so note1 sorts
	 * after the newer note2.
	 */
	private int compareNotes(BookItem note1, BookItem note2) {
		int ret = 0;
		try {
			String date1 = note1.getSummary();
			String date2 = note2.getSummary();
			long time1 = df.parse(date1).getTime();
			long time2 = df.parse(date2).getTime();
			if (time1 != time2) {
				// 较新的排在前面
				ret = Long.compare(time2, time1);
			} else {
				// Equal times put the higher status first: statuses 1 and 3 give 3 - 1 = 2, so
				// note1 goes after note2.
				ret = note2.getStatus() - note1.getStatus();
			}
		} catch (ParseException ex) {
			// An unparsable summary is logged and the pair then compares as equal, returning 0.
			Logger.error(ex);
		}
		return ret;
	}
}
