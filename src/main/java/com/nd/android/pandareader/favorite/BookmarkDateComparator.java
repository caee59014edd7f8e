/*
 * Orders FavoriteItem objects by a timestamp string read from getFilePath, parsed with the pattern
 * yyyy-MM-dd HH:mm:ss, in descending order.
 */
package com.nd.android.pandareader.favorite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;

import com.nd.android.pandareader.favorite.model.FavoriteItem;

final class BookmarkDateComparator implements Comparator {
	BookmarkDateComparator(FavoriteOpenHelper owner) {
		this.owner = owner;
	}

	final FavoriteOpenHelper owner;

	@Override
	public final int compare(Object o1, Object o2) {
		return compareByDate((FavoriteItem) o1, (FavoriteItem) o2);
	}

	// Newer dates sort first; items without a date sort last.
	private static int compareByDate(FavoriteItem bookmark1, FavoriteItem bookmark2) {
		int result = 0;

		String dateString1 = bookmark1.getFilePath();
		String dateString2 = bookmark2.getFilePath();
		// The null cases are settled before parsing, so sdf.parse never receives null, and two
		// nulls compare equal.
		if ((dateString1 == null) && (dateString2 != null)) {
			result = 1;
		} else if ((dateString1 != null) && (dateString2 == null)) {
			result = -1;
		} else if ((dateString1 == null) && (dateString2 == null))
			result = 0;
		else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			// Both calendars start at epoch zero, so a string that fails to parse keeps that value
			// instead of throwing, and it sorts after any valid later time.
			c1.setTimeInMillis(0);
			c2.setTimeInMillis(0);
			try {
				c1.setTime(sdf.parse(dateString1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				c2.setTime(sdf.parse(dateString2));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			result = c1.compareTo(c2);
			// compareTo gives ascending order, and negating it puts the later time first. For
			// example, when c1 is later, compareTo returns 1, result becomes -1, and bookmark1
			// sorts first.
			result *= -1;
		}

		return result;
	}
}
