/*
 * On a broadcast, starts a HistoryBackupTask that writes the active reading history, as built by
 * buildHistoryXml, to history.xml under FileBrowser.ndPath with its pending, success and failure
 * markers beside it. buildHistoryXml reads a FavoriteDatabase cursor row by row into one item
 * element per row, escaping the text fields through escapeXml.
 */
package com.nd.android.pandareader.favorite.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.favorite.FavoriteDatabase;

public class HistoryBackupReceiver extends BroadcastReceiver
{
	final static String pendingPath = FileBrowser.ndPath + "query.p";
	final static String successPath = FileBrowser.ndPath + "query.s";
	final static String failurePath = FileBrowser.ndPath + "query.f";
	final static String historyFilePath = FileBrowser.ndPath + "history.xml";
	
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.context = context;
		new HistoryBackupTask(this).execute(0);
	}
	
	/**
	 * Returns null, not an empty data element, when there are no rows. The rowid written is the
	 * 1-based position in the cursor, so two rows give 1 and 2 rather than database ids; cursor
	 * column 4 is never written.
	 */
	static String buildHistoryXml()
	{
		FavoriteDatabase db = new FavoriteDatabase();
		db.openDatabase();
		Cursor cursor = db.queryActiveHistory();
		String xml = "<data>";
		int count = cursor.getCount();
		cursor.moveToFirst();
		if(count != 0)
		{
			for(int idx = 0; idx < count; ++idx)
			{
				xml += "<item>";
				xml += "<rowid>";
				xml += (idx + 1);
				xml += "</rowid>";
				
				xml += "<bookname>";
				// Book and chapter names are trimmed with no null check, while the content
				// snapshot in column 1 may be null and then leaves its element empty.
				xml += escapeXml(cursor.getString(0).trim());
				xml += "</bookname>";
				
				xml += "<chaptername>";
				xml += escapeXml(cursor.getString(8).trim());
				xml += "</chaptername>";
				
				xml += "<contentsnap>";
				if(cursor.getString(1) != null)
					xml += escapeXml(cursor.getString(1).trim());
				xml += "</contentsnap>";
				
				xml += "<markexcursion>";
				xml += cursor.getLong(2);//标记偏移
				xml += "</markexcursion>";
				
				xml += "<sectoffset>";
				xml += cursor.getInt(3);  //段偏移
				xml += "</sectoffset>";
				
				xml += "<lastreadtimer>";
				xml += cursor.getLong(5);  //历史阅读时间
				xml += "</lastreadtimer>";
				
				xml += "<times>";
				xml += cursor.getInt(6); //阅读次数
				xml += "</times>";
				
				xml += "<percent>";
				xml += cursor.getInt(7);  //百分比
				xml += "</percent>";
				
				xml += "</item>";
				cursor.moveToNext();
			}
			cursor.close();
			xml += "</data>";
			db.close();
			return xml;
		}
		else
		{
			cursor.close();
			db.close();
			return null;
		}
	}
	
	/**
	 * Escapes the five XML special characters, so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeXml(String xmlString)
	{
		String temp = xmlString;

		/* "&" 必须最先转义，否则会把后面生成的实体再次转义。 */ 

		if(temp.contains("&"))
			temp = temp.replaceAll("&", "&amp;");

		if(temp.contains("\""))
			temp = temp.replaceAll("\"", "&quot;");

		if(temp.contains("'"))
			temp = temp.replaceAll("'", "&apos;");

		if(temp.contains("<"))
			temp = temp.replaceAll("<", "&lt;");

		if(temp.contains(">"))
			temp = temp.replaceAll(">",  "&gt;");

		return temp;

	}

}
