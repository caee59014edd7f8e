/*
 * Stores chat-style message entries in a local SQLite table and converts them between
 * NdMessageData.Entry objects and rows. Every public read or write opens the database through
 * getWritableDatabase, does its work inside a try block that logs any exception, and closes the
 * cursor and database in finally. getValues maps an entry to column values for inserts, and
 * createEntry maps a cursor row back to an entry. Every data method is synchronized on this
 * helper, so only one of them runs at a time. addMessage(SQLiteDatabase, Entry) is the one method
 * that works on a database its caller opened and does not close it.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.NdMessageData;

import java.util.ArrayList;

public class MessageDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME= "sms_detail.db";
	private static final int VERSION= 1;
	
	private static final String TABLE_SMS_ITEMS= "sms_items";
	/**
	 * The "if not exists" clause lets onCreate and onUpgrade both run this statement without
	 * failing when the table is already there.
	 */
	private static final String SQL_CREAT_TABLE= "create table if not exists " + TABLE_SMS_ITEMS + " (" + "_id integer primary key autoincrement, auto_id text, send_id text, send_nick_name text, " + "send_head_img text, rec_id text, rec_nick_name text, rec_head_img text, " + "content text, status text, send_time long, no_read_count integer, short_send_time text, flag integer)";
	/**
	 * Queries project this whole array in order, so an index into it is also the cursor column
	 * index used by createEntry.
	 */
	private static final String[] COLUMNS= new String[]{ "_id", "auto_id", "send_id", "send_nick_name", "send_head_img", "rec_id", "rec_nick_name", "rec_head_img", "content", "status", "send_time", "no_read_count", "short_send_time", "flag" };
	
	/**
	 * Each constant is a position in COLUMNS; both the column names used in SQL and the cursor
	 * reads in createEntry come from these values, so they must stay in step with COLUMNS.
	 */
	private static final int COLUMN_ID= 0;
	private static final int COLUMN_AUTO_ID= 1;
	private static final int COLUMN_SEND_ID= 2;
	private static final int COLUMN_SEND_NICK_NAME= 3;
	private static final int COLUMN_SEND_HEAD_IMG= 4;
	private static final int COLUMN_REC_ID= 5;
	private static final int COLUMN_REC_NICK_NAME= 6;
	private static final int COLUMN_REC_HEAD_IMG= 7;
	private static final int COLUMN_CONTENT= 8;
	private static final int COLUMN_STATUS= 9;
	private static final int COLUMN_SEND_TIME= 11;
	private static final int COLUMN_NO_READ_COUNT= 10;
	private static final int COLUMN_SHORT_SEND_TIME= 12;
	private static final int COLUMN_FLAG= 13;

	/**
	 * Uses the application-wide context from ApplicationInit, so no context is passed in; the
	 * database file is created lazily on the first getWritableDatabase call.
	 */
	public MessageDBHelper(){
		super(ApplicationInit.appContext, DB_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			db.execSQL(SQL_CREAT_TABLE);
		}
		catch(Exception e){
			Logger.error(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Recreates the table only when the stored version is zero or lower; a move from any
		// positive version changes nothing.
		if(oldVersion<=0){
			try{
				db.execSQL(SQL_CREAT_TABLE);
			}
			catch(Exception e){
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Returns null, not an empty list, when either id is empty, no rows match, or an exception is
	 * logged. Callers must check for null.
	 */
	public synchronized ArrayList<NdMessageData.Entry> getMessageEntrys(String sendId, String receiveId, int flag){
		SQLiteDatabase db= null;
		Cursor cursor= null;
		ArrayList<NdMessageData.Entry> rows= null;
		try{
			if(!TextUtils.isEmpty(sendId) && !TextUtils.isEmpty(receiveId)){
				db= getWritableDatabase();
				if(null!= db && db.isOpen()){
					// Matches one conversation by flag, sender and receiver, binding all three as
					// arguments; flag is turned into a string to fill its placeholder.
					String whereClause= String.format("%1$s=? and %2$s=? and %3$s=?", COLUMNS[COLUMN_FLAG], COLUMNS[COLUMN_SEND_ID], COLUMNS[COLUMN_REC_ID]);
					String[] whereArgs= new String[]{Integer.toString(flag),sendId,receiveId};
					// Sorts ascending by the column named at COLUMNS[COLUMN_SEND_TIME]; the
					// group-by and having arguments are unused.
					cursor= db.query(TABLE_SMS_ITEMS, COLUMNS, whereClause, whereArgs, null, null, COLUMNS[COLUMN_SEND_TIME]);
					if(null!= cursor){
						int count= cursor.getCount();
						if(count>0){
							// Sized to the cursor count, but an entry is added only when
							// createEntry returns non-null, so the list may end up shorter.
							rows= new ArrayList<NdMessageData.Entry>(count);
							cursor.moveToFirst();
							while(!cursor.isAfterLast()){
								NdMessageData.Entry entry= createEntry(cursor);
								if(null!= entry){
									rows.add(entry);
								}
								cursor.moveToNext();
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			Logger.error(e);
		}
		finally{
			// Closes the cursor before the database, so the cursor is released while its
			// connection is still open.
			close(cursor);
			close(db);
		}
		return rows;
	}
	
	/**
	 * Same read as the three-argument overload, filtered by flag alone, and with the same null
	 * return on no rows or error.
	 */
	public synchronized ArrayList<NdMessageData.Entry> getMessageEntrys(int flag){
		SQLiteDatabase db= null;
		Cursor cursor= null;
		ArrayList<NdMessageData.Entry> rows= null;
		try{
			db= getWritableDatabase();
			if(null!= db && db.isOpen()){
				String whereClause= String.format("%1$s=?", COLUMNS[COLUMN_FLAG]);
				String[] whereArgs= new String[]{Integer.toString(flag)};
				cursor= db.query(TABLE_SMS_ITEMS, COLUMNS, whereClause, whereArgs, null, null, COLUMNS[COLUMN_SEND_TIME]);
				if(null!= cursor){
					int count= cursor.getCount();
					if(count>0){
						rows= new ArrayList<NdMessageData.Entry>(count);
						cursor.moveToFirst();
						while(!cursor.isAfterLast()){
							NdMessageData.Entry entry= createEntry(cursor);
							if(null!= entry){
								rows.add(entry);
							}
							cursor.moveToNext();
						}
					}
				}
			}
		}
		catch(Exception e){
			Logger.error(e);
		}
		finally{
			close(cursor);
			close(db);
		}
		return rows;
	}

	/**
	 * Opens and closes its own database. Calls the two-argument overload, which can reenter the
	 * monitor already held here.
	 */
	public synchronized void addMessage(NdMessageData.Entry entry){
		if(null!= entry){
			SQLiteDatabase db= null;
			try{
				db= getWritableDatabase();
				addMessage(db, entry);
			}
			catch(Exception e){
				Logger.error(e);
			}
			finally{
				close(db);
			}
		}
	}
	
	/**
	 * The caller owns db: it must be open, and it is left open afterwards, which lets
	 * updateSendMessage delete and insert on one connection.
	 */
	public synchronized void addMessage(SQLiteDatabase db, NdMessageData.Entry entry){
		if(null!= db && db.isOpen() && null!= entry){
			try{
				ContentValues values= getValues(entry);
				// For a non-null entry getValues always fills thirteen columns, so this check only
				// fails if getValues returns null.
				if(null!= values && values.size()>0){
					db.insert(TABLE_SMS_ITEMS, null, values);
				}
			}
			catch(Exception e){
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Replaces a stored message with a delete followed by an insert, not an update. The two steps
	 * are not wrapped in a transaction, so an error after the delete leaves the old row removed
	 * and the new one missing.
	 */
	public synchronized void updateSendMessage(NdMessageData.Entry sourceEntry, NdMessageData.Entry destinationEntry){
		if(null!= sourceEntry && null!= destinationEntry){
			SQLiteDatabase db= null;
			try{
				db= getWritableDatabase();
				if(null!= sourceEntry){
					String whereClause= COLUMNS[COLUMN_SEND_ID]+"=? and "+COLUMNS[COLUMN_REC_ID]+"=? and "+COLUMNS[COLUMN_CONTENT]+"=? and "+COLUMNS[COLUMN_SEND_TIME]+"=? and "+COLUMNS[COLUMN_FLAG]+"=?";
					// Each row that matches all five fields of sourceEntry is deleted, and that
					// includes duplicates. A null field among the arguments would make the bind
					// fail and be logged.
					String[] whereArgs= new String[]{ sourceEntry.sendId,sourceEntry.recId,sourceEntry.content,Long.toString(sourceEntry.sendTime),Integer.toString(sourceEntry.flag) };
					db.delete(TABLE_SMS_ITEMS, whereClause, whereArgs);
				}
				addMessage(db, destinationEntry);
			}
			catch(Exception e){
				Logger.error(e);
			}
			finally{
				close(db);
			}
		}
	}
	
	/**
	 * Does nothing for zero or negative times. Otherwise it removes only rows with flag 2 whose
	 * COLUMNS[COLUMN_SEND_TIME] value is below time.
	 */
	public synchronized void deleteMessageFormTime(long time){
		if(time>0){
			SQLiteDatabase db= null;
			try{
				db= getWritableDatabase();
				String whereClause= String.format("%1$s<? and %2$s=?", COLUMNS[COLUMN_SEND_TIME], COLUMNS[COLUMN_FLAG]);
				String[] whereArgs= new String[]{ Long.toString(time), Integer.toString(2) };
				db.delete(TABLE_SMS_ITEMS, whereClause, whereArgs);
			}
			catch(Exception e){
				Logger.error(e);
			}
			finally{
				close(db);
			}
		}
	}
	
	public synchronized void deleteMessage(NdMessageData.Entry entry){
		if(null!= entry){
			SQLiteDatabase db= null;
			try{
				db= getWritableDatabase();

				String whereClause= null;
				String[] whereArgs= null;
				// Entries with flag 2 or 3 both match stored rows with flag 2 and must also agree
				// on auto_id. For example, an entry with flag 3 deletes its matching flag-2 row.
				// Entries with flag 1 match without auto_id.
				if(entry.flag==2 || entry.flag==3){
					whereClause= COLUMNS[COLUMN_AUTO_ID]+"=? and "+COLUMNS[COLUMN_SEND_ID]+"=? and "+COLUMNS[COLUMN_REC_ID]+"=? and "+COLUMNS[COLUMN_CONTENT]+"=? and "+COLUMNS[COLUMN_SEND_TIME]+"=? and "+COLUMNS[COLUMN_FLAG]+"=?";
					whereArgs= new String[]{ entry.autoId,entry.sendId,entry.recId,entry.content,Long.toString(entry.sendTime),Integer.toString(2) };
				}
				else if(entry.flag==1){
					whereClause= COLUMNS[COLUMN_SEND_ID]+"=? and "+COLUMNS[COLUMN_REC_ID]+"=? and "+COLUMNS[COLUMN_CONTENT]+"=? and "+COLUMNS[COLUMN_SEND_TIME]+"=? and "+COLUMNS[COLUMN_FLAG]+"=?";
					whereArgs= new String[]{ entry.sendId,entry.recId,entry.content,Long.toString(entry.sendTime),Integer.toString(1) };
				}
				
				db.delete(TABLE_SMS_ITEMS, whereClause, whereArgs);
			}
			catch(Exception e){
				Logger.error(e);
			}
			finally{
				close(db);
			}
		}
	}
	
	/**
	 * Leaves out _id so that SQLite assigns the autoincrement key on insert.
	 */
	private ContentValues getValues(NdMessageData.Entry entry){
		ContentValues values= null;
		if(null!= entry){
			values= new ContentValues();
			values.put(COLUMNS[COLUMN_AUTO_ID], entry.autoId);
			values.put(COLUMNS[COLUMN_SEND_ID], entry.sendId);
			values.put(COLUMNS[COLUMN_SEND_NICK_NAME], entry.sendNickName);
			values.put(COLUMNS[COLUMN_SEND_HEAD_IMG], entry.sendHeadImg);
			values.put(COLUMNS[COLUMN_REC_ID], entry.recId);
			values.put(COLUMNS[COLUMN_REC_NICK_NAME], entry.recNickName);
			values.put(COLUMNS[COLUMN_REC_HEAD_IMG], entry.recHeadImg);
			values.put(COLUMNS[COLUMN_CONTENT], entry.content);
			values.put(COLUMNS[COLUMN_STATUS], entry.status);
			values.put(COLUMNS[COLUMN_SEND_TIME], entry.sendTime);
			values.put(COLUMNS[COLUMN_NO_READ_COUNT], entry.noReadCount);
			values.put(COLUMNS[COLUMN_SHORT_SEND_TIME], entry.shortSendTime);
			values.put(COLUMNS[COLUMN_FLAG], entry.flag);
		}
		return values;
	}
	
	/**
	 * Reads by fixed index, which depends on the cursor projecting COLUMNS in its declared order,
	 * as both getMessageEntrys overloads do.
	 */
	private NdMessageData.Entry createEntry(Cursor cursor){
		NdMessageData.Entry entry= null;
		if(null!= cursor && !cursor.isClosed()){
			entry= new NdMessageData.Entry();
			entry.autoId= cursor.getString(COLUMN_AUTO_ID);
			entry.sendId= cursor.getString(COLUMN_SEND_ID);
			entry.sendNickName= cursor.getString(COLUMN_SEND_NICK_NAME);
			entry.sendHeadImg= cursor.getString(COLUMN_SEND_HEAD_IMG);
			entry.recId= cursor.getString(COLUMN_REC_ID);
			entry.recNickName= cursor.getString(COLUMN_REC_NICK_NAME);
			entry.recHeadImg= cursor.getString(COLUMN_REC_HEAD_IMG);
			entry.content= cursor.getString(COLUMN_CONTENT);
			entry.status= cursor.getInt(COLUMN_STATUS);
			entry.sendTime= cursor.getLong(COLUMN_SEND_TIME);
			entry.noReadCount= cursor.getInt(COLUMN_NO_READ_COUNT);
			entry.shortSendTime= cursor.getString(COLUMN_SHORT_SEND_TIME);
			entry.flag= cursor.getInt(COLUMN_FLAG);
		}
		return entry;
	}
	
	/**
	 * Skips a null or already closed database. A failure while closing is logged at verbose level
	 * and not rethrown, so cleanup in finally cannot mask the result.
	 */
	public void close(SQLiteDatabase db){
		if(null!= db && db.isOpen()){
			try{
				db.close();
			}
			catch(Exception e){
				Logger.verbose(e);
			}
		}
	}
	
	/**
	 * Closes any non-null cursor and logs a failure at verbose level rather than throwing it.
	 */
	public void close(Cursor cursor){
		if(null!= cursor){
			try{
				cursor.close();
			}
			catch(Exception e){
				Logger.verbose(e);
			}
		}
	}
}
