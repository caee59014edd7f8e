/*
 * Chooses where the event SQLite database is opened and holds the SQL that drops and creates its
 * five tables: errors, events, per-day event counters, sessions and logins. The constructor picks
 * storage once and leaves the resulting helper in the public database field. The static
 * createTables and dropTables methods work on a database handle passed in, so they carry no state
 * of their own.
 */
package com.nd.analytics.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class EventDatabaseHelper {
	
	private static final String DB_NAME ="91analytics_v2.db";
	
	private static final int DB_VERSION = 2;
	/**
	 * Appended to the external storage root, so the file ends up under an ndcommplatform folder on
	 * that storage.
	 */
	private static final String DB_EXTERNAL_PATH = "/ndcommplatform/" + DB_NAME;
	
	/**
	 * The external path is used only when this is true and the storage state is MEDIA_MOUNTED.
	 * Otherwise the helper is built from the Context.
	 */
	private boolean useExternalStorage = false;
	
	/**
	 * Assigned in the constructor through selectStorage, so it is set on every constructed
	 * instance.
	 */
	public EventDbOpenHelper database;
	public EventDatabaseHelper(Context context) {
		selectStorage(context);
	}
	private void selectStorage(Context context){
		String state = Environment.getExternalStorageState();
		// The flag is tested before the storage state, so with the flag off the mount state has no
		// effect on the choice.
		if (useExternalStorage && Environment.MEDIA_MOUNTED.equals(state)) {
			File baseDir = Environment.getExternalStorageDirectory();
			database = new EventDbOpenHelper(baseDir.getAbsolutePath() + DB_EXTERNAL_PATH);
		}else{
			database = new EventDbOpenHelper(context);
		}
	}
	
	/**
	 * IF EXISTS lets this run without error on a database that is missing some or all of these
	 * tables.
	 */
	static void dropTables(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS tab_error");
		db.execSQL("DROP TABLE IF EXISTS tab_event");
		db.execSQL("DROP TABLE IF EXISTS tab_eventacc");
		db.execSQL("DROP TABLE IF EXISTS tab_session");
		db.execSQL("DROP TABLE IF EXISTS tab_login");
	}
	/**
	 * These are plain CREATE TABLE statements with no IF NOT EXISTS. Running this on a database
	 * that still holds any of the tables throws, so it needs an empty database or a prior
	 * dropTables.
	 */
	static void createTables(SQLiteDatabase db){
		db.execSQL("CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "log TEXT NOT NULL, "
				+ "millis INTEGER NOT NULL, "
				+ "versionname TEXT)");
		// The session and millis columns are NOT NULL, so every inserted event row must carry both
		// values.
		db.execSQL("CREATE TABLE tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id INTEGER NOT NULL, " 
				+ "module INTEGER NOT NULL, " 
				+ "uid TEXT, " 
				+ "netmode INTEGER, " 
				+ "millis INTEGER NOT NULL, " 
				+ "session INTEGER NOT NULL, " 
				+ "label TEXT, " 
				+ "params TEXT, " 
				+ "extentdata TEXT)");
		db.execSQL("CREATE TABLE tab_eventacc (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+"id INTEGER NOT NULL, "
				+ "module INTEGER NOT NULL, "
				+"label TEXT, "
				+"millis INTEGER NOT NULL, "
				+"daymillis INTEGER NOT NULL, "
				+"acc INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "begintime INTEGER NOT NULL, "
				+ "endtime INTEGER NOT NULL,"
				+ "millis INTEGER NOT NULL,"
				+ "uid TEXT"
				+ ")");
		db.execSQL("CREATE TABLE tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "millis INTEGER NOT NULL, "
				+ "uid TEXT,"
				+ "netmode INTEGER"
				+ ")");
	}
	
	/**
	 * Uses the same statement as tab_error in createTables. A schema change must be made in both
	 * places to keep them identical.
	 */
	private static void createErrorTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "log TEXT NOT NULL, "
				+ "millis INTEGER NOT NULL, "
				+ "versionname TEXT)");
	}
	
	private static void createEventTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id INTEGER NOT NULL, " 
				+ "module INTEGER NOT NULL, " 
				+ "uid TEXT, " 
				+ "netmode INTEGER, " 
				+ "millis INTEGER NOT NULL, " 
				+ "session INTEGER NOT NULL, " 
				+ "label TEXT, " 
				+ "params TEXT, " 
				+ "extentdata TEXT)");
	}
	
	private static void createEventAccTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE tab_eventacc (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+"id INTEGER NOT NULL, "
				+ "module INTEGER NOT NULL, "
				+"label TEXT, "
				+"millis INTEGER NOT NULL, "
				+"daymillis INTEGER NOT NULL, "
				+"acc INTEGER NOT NULL)");
		
	}
	
	private static void createSessionTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "begintime INTEGER NOT NULL, "
				+ "endtime INTEGER NOT NULL,"
				+ "millis INTEGER NOT NULL,"
				+ "uid TEXT"
				+ ")");
	}
	
	private static void createLoginTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "millis INTEGER NOT NULL, "
				+ "uid TEXT,"
				+ "netmode INTEGER"
				+ ")");
	}
	
}
