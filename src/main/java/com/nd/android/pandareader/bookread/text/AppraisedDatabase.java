/*
 * Keeps one stored HastenRecord per file name in a local SQLite table named AppraisedInfo.
 * openDatabase must run first: it opens or creates the database and the table, and until it
 * succeeds saveAppraisal returns false and loadAppraisal returns null. A save replaces any row
 * with the same name and then marks history as changed. A load needs both the name and the size to
 * match. closeDatabase releases the handle when it is open.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

public final class AppraisedDatabase {
	Context context = null;
	public SQLiteDatabase database = null;

	public AppraisedDatabase(Context context) {
		this.context = context;
	}

	public final boolean openDatabase() {
		boolean result = false;

		try {
			this.database = this.context.openOrCreateDatabase("AppraisedDB", 0, null);
			// Columns follow the order of the HastenRecord constructor, so loadAppraisal can read
			// them by position 0 to 5 from a Select *.
			this.database.execSQL("CREATE TABLE IF NOT EXISTS AppraisedInfo (AbsoluteFileName VARCHAR, Size long, BookId VARCHAR, BookName VARCHAR, ResType int, AppraiseTime long);");
			result = true;
		}
		catch (Exception e) {
			Logger.error(e);
		}

		return result;
	}

	public final boolean saveAppraisal(HastenRecord model) {
		boolean result = false;

		if (this.database != null) {
			try {
				// Deleting by name before the insert keeps at most one row per name. A later load
				// with a different size than the one saved finds nothing.
				this.database.execSQL("Delete From AppraisedInfo Where AbsoluteFileName = '" + SqlEscape.escape(model.title).trim() + "';");
				// Record fields map to the columns in this order: title, startTime, coverUrl,
				// summary, count and endTime.
				this.database.execSQL("insert into AppraisedInfo(AbsoluteFileName, Size, BookId, BookName, ResType, AppraiseTime)  values('" + SqlEscape.escape(model.title).trim() + "', " + model.startTime + ", '" + SqlEscape.escape(model.coverUrl).trim() + "', '" + SqlEscape.escape(model.summary).trim() + "', " + model.count + ", " + model.endTime + ");");
			}
			catch (Exception e) {
				Logger.error(e);
				// A failure in either statement returns false before history is marked changed.
				return result;
			}
			AppUtils.markHistoryChanged(context);
			result = true;
		}

		return result;
	}

	public final HastenRecord loadAppraisal(String fileName, long fileSize) {
		StringBuffer sqlstr = null;
		Cursor cursor = null;
		HastenRecord model = null;

		if (this.database != null) {
			try {
				sqlstr = new StringBuffer();
				sqlstr.append(" Select * From ").append("AppraisedInfo");
				sqlstr.append(" Where AbsoluteFileName = '").append(SqlEscape.escape(fileName).trim()).append("' And Size = ").append(fileSize);

				cursor = this.database.rawQuery(sqlstr.toString(), null);
				// Only the first matching row is read. With no match the result stays null.
				if ((cursor != null) && (cursor.getCount() > 0)) {
					cursor.moveToFirst();
					model = new HastenRecord(cursor.getString(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getLong(5));
				}
			}
			catch (Exception e) {
				// Any query error yields null, and the finally block still closes the cursor.
				model = null;
			}
			finally {
				closeCursor(cursor);
			}
		}

		return model;
	}

	public final void closeDatabase() {
		if ((this.database != null) && (this.database.isOpen())) {
			try {
				this.database.close();
			}
			catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	// Helpers
	private static void closeCursor(Cursor cursor) {
		if ((cursor != null) && (!cursor.isClosed())) {
			try {
				cursor.close();
			}
			catch (Exception e) {
				Logger.verbose(e);
			}
		}
	}

}
