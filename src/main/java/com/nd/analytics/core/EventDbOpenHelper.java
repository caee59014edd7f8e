/*
 * Opens the analytics SQLite database, either by name in the app's default database folder or at
 * an explicit path using the shared AppConfig context; on a version change it drops the tables and
 * creates them again, so rows from the old version are not kept.
 */
package com.nd.analytics.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The analytics database, in the app's databases folder or at a given path.
 */
public final class EventDbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "91analytics_v2.db";
	private static final int DB_VERSION = 2;

	EventDbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	EventDbOpenHelper(String path) {
		super(AppConfig.context, path, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		EventDatabaseHelper.createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		EventDatabaseHelper.dropTables(db);
		EventDatabaseHelper.createTables(db);
	}
}
