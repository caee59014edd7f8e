/*
 * Keeps a private SQLite table that maps a download URL to a gift link, one row per URL.
 * openDatabase must run first to set the shared db handle. Until then saveGift and deleteGift
 * return false and getGiftHref returns null, and close releases the handle. saveGift counts the
 * existing rows for a URL to decide between an update and an insert.
 */
package com.nd.android.pandareader.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

public final class GiftDownloadStore
{
	public GiftDownloadStore( Context context )
	{
		this.db = null;
		this.context = context;
	}
	
	/**
	 * Returns false if opening the database or creating the table throws; CREATE TABLE IF NOT
	 * EXISTS keeps existing rows across repeated calls.
	 */
	public final synchronized boolean openDatabase()
	{
		boolean result = false;
		try
		{
			this.db = this.context.openOrCreateDatabase( "DownloadGiftDB", Context.MODE_PRIVATE, null );			
			this.db.execSQL( "CREATE TABLE IF NOT EXISTS DownloadGift (DownloadUrl VARCHAR, GiftHref VARCHAR);" );
			result = true;
		}
		catch ( Exception e )
		{
			Logger.error( e );
		}

		return result;
	}
	
	public final boolean saveGift( String downloadUrl, String giftHref )
	{
		boolean success = false;
		if ( this.db == null )
		{
			return false;
		}
		
		Cursor cursor = null;
		
		try
		{									
			ContentValues values = new ContentValues();			
			values.put( "DownloadUrl", downloadUrl );
			values.put( "GiftHref", giftHref );
			if ( values.size() > 0 )
			{
				// The count query yields one row, and a value above zero means the URL is already
				// stored, so that row is updated instead of a duplicate being added.
				cursor = this.db.rawQuery( "select count(DownloadUrl) from DownloadGift Where DownloadUrl = ?;", new String[]{ downloadUrl } );
				if ( cursor != null && cursor.getCount() > 0 ) 
				{
					cursor.moveToFirst();
					
					if ( cursor.getInt( 0 ) > 0 )
					{
						this.db.update( "DownloadGift", values, "DownloadUrl=?", new String[] { downloadUrl } );
					}
					else
					{
						this.db.insert( "DownloadGift", null, values );
					}
				}
			}
			
			success = true;					
		}
		catch ( Exception e )
		{
			Logger.error( e );
		}
		finally
		{
			closeCursor( cursor );
		}
		
		// The saved notification runs outside the try, only after the write path finished without
		// throwing.
		if ( success )
		{
			AppUtils.onGiftSaved( this.context );
		}
		
		return success;
	}	

	public final String getGiftHref( String downloadUrl )
	{
		// Stays null when no database is open, so callers can tell that apart from a missing row.
		String giftHref = null;

		if ( this.db != null )
		{
			Cursor cursor = null;
			giftHref = ""; //表示已经打开数据库，但没找到
			
			try
			{
				cursor = this.db.rawQuery( "select * from DownloadGift where DownloadUrl = ?;", new String[] { downloadUrl } );
				if( cursor != null )
				{
					if ( cursor.getCount() > 0 ) 
					{
						cursor.moveToFirst();
						// Column 1 is GiftHref, following the table's column order DownloadUrl,
						// GiftHref.
						giftHref = cursor.getString( 1 );
					}
				}
			}
			catch ( Exception e )
			{
				Logger.error( e );
			}
			finally
			{
				closeCursor( cursor );
			}
		}
		
		return giftHref;
	}

	public final boolean deleteGift( String downloadUrl )
	{
		boolean success = false;
		
		if ( this.db != null )
		{
			try
			{
				// Deleting a URL that has no row still reports success; a thrown error gives
				// false.
				this.db.execSQL( "Delete FROM DownloadGift where DownloadUrl = ?;", new String[] { downloadUrl } );
				success = true;
			}
			catch (Exception e)
			{
			}
		}
		
		return success;
	}
	
	public final void close()
	{
		if ( this.db != null && this.db.isOpen() )
		{
			try
			{
				this.db.close();
			}
			catch ( Exception e )
			{
				Logger.error( e );
			}
		}
	}
	
	/**
	 * Logs close failures only at verbose level.
	 */
	private static void closeCursor( Cursor cursor )
	{
		if ( cursor != null && !cursor.isClosed() )
		{
			try
			{
				cursor.close();
			}
			catch ( Exception e )
			{
				Logger.verbose( e );
			}
		}
	}
	
	/**
	 * Null until openDatabase succeeds; every query method and close check it first.
	 */
	public SQLiteDatabase db;	
	Context context;
}
