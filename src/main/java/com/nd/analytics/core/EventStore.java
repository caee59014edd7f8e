/*
 * Stores analytics records in four tables and hands them to the uploader: each save method turns
 * one record into a row, readBatch copies up to a limit of rows per table into a JSON object and
 * notes the highest _id read, and deleteUpTo later removes just those rows. All the non-private
 * methods are synchronized on the class, so a save cannot interleave with a batch read or a
 * delete.
 */
package com.nd.analytics.core;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pending records in the analytics database: saved as they happen, read in batches for the
 * upload, deleted once the server has them.
 */
final class EventStore {
	/**
	 * Order in which hasPending checks and readBatch reads the tables; readBatch puts each table's
	 * rows under that table's name.
	 */
	static final String[] TABLES = { "tab_error", "tab_event", "tab_session", "tab_login" };

	private static EventDatabaseHelper helper;

	private EventStore() {
	}

	static synchronized void open() {
		if (helper == null && AppConfig.context != null) {
			helper = new EventDatabaseHelper(AppConfig.context);
		}
	}

	private static SQLiteDatabase db() {
		open();
		return helper.database.getWritableDatabase();
	}

	static synchronized void saveLog(LogRecord record) {
		ContentValues values = new ContentValues();
		values.put("log", record.message);
		values.put("millis", record.timestamp);
		values.put("versionname", versionName());
		db().insert("tab_error", null, values);
	}

	static synchronized void saveEvent(EventRecord record) {
		ContentValues values = new ContentValues();
		values.put("id", record.eventId);
		values.put("module", record.module);
		values.put("uid", record.uid);
		values.put("netmode", record.networkMode);
		values.put("millis", record.timestamp);
		values.put("session", record.sessionId);
		values.put("label", record.label);
		values.put("params", record.params);
		values.put("extentdata", record.extData);
		db().insert("tab_event", null, values);
	}

	static synchronized void saveLogin(LoginRecord record) {
		ContentValues values = new ContentValues();
		values.put("millis", record.timestamp);
		values.put("uid", record.uid);
		values.put("netmode", record.networkMode);
		db().insert("tab_login", null, values);
	}

	static synchronized void saveSession(SessionRecord record) {
		ContentValues values = new ContentValues();
		values.put("begintime", record.beginTime);
		values.put("endtime", record.endTime);
		// Stores the duration; for example, a begin of 1000 and an end of 61000 give 60000.
		values.put("millis", record.endTime - record.beginTime);
		values.put("uid", record.uid);
		db().insert("tab_session", null, values);
	}

	static synchronized boolean hasPending() {
		for (String table : TABLES) {
			// Stops at the first table that has a row, so a later table is counted only when the
			// earlier ones are empty.
			Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + table, null);
			try {
				if (cursor.moveToFirst() && cursor.getLong(0) > 0) {
					return true;
				}
			} finally {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Up to limit rows of each table as JSON arrays named by table; lastIds gets the highest _id
	 * read from each table. Returns whether some table had more rows than the limit.
	 */
	static synchronized boolean readBatch(int limit, JSONObject batch, Map<String, Long> lastIds) throws JSONException {
		boolean more = false;
		for (String table : TABLES) {
			// Fetches rows in ascending _id order, one more than the limit, so that an extra row
			// can signal that more remain; with a limit of 50 at most 51 rows come back, and the
			// 51st sets more.
			Cursor cursor = db().query(table, null, null, null, null, null, "_id", String.valueOf(limit + 1));
			try {
				JSONArray rows = new JSONArray();
				while (cursor.moveToNext()) {
					if (rows.length() == limit) {
						more = true;
						break;
					}
					JSONObject row = new JSONObject();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						// Integer columns go in as longs, null columns are left out of the row,
						// and any other non-null column is read as a string.
						if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
							row.put(cursor.getColumnName(i), cursor.getLong(i));
						} else if (!cursor.isNull(i)) {
							row.put(cursor.getColumnName(i), cursor.getString(i));
						}
					}
					// Because of the ascending order, the last value stored is the highest _id
					// sent for this table.
					lastIds.put(table, row.getLong("_id"));
					rows.put(row);
				}
				if (rows.length() > 0) {
					batch.put(table, rows);
				}
			} finally {
				cursor.close();
			}
		}
		return more;
	}

	static synchronized void deleteUpTo(Map<String, Long> lastIds) {
		// Deleting only up to the recorded _id keeps rows with a larger _id, such as rows saved
		// after the batch was read, for the next upload.
		for (Map.Entry<String, Long> entry : new HashMap<String, Long>(lastIds).entrySet()) {
			db().delete(entry.getKey(), "_id <= ?", new String[] { String.valueOf(entry.getValue()) });
		}
	}

	private static String versionName() {
		try {
			PackageInfo info = AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return null;
		}
	}
}
