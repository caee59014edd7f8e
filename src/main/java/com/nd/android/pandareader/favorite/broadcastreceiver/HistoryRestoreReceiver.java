/*
 * On a broadcast, starts a HistoryRestoreTask; restoreHistory turns history XML in the shape
 * written by buildHistoryXml back into HistoryItem objects and hands each to
 * FavoriteDatabase.replaceHistory. For every item element it walks nine field indices, first
 * choosing the tag name and then storing the parsed text through the matching setter, so the two
 * switches must stay in step.
 */
package com.nd.android.pandareader.favorite.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 阅读历史还原广播接收器。
 * 收到广播后，将xml中的阅读记录还原到数据库中。
 */
public class HistoryRestoreReceiver extends BroadcastReceiver
{
	final static String pendingPath = FileBrowser.ndPath + "addhistory.p";
	final static String successPath = FileBrowser.ndPath + "addhistory.s";
	final static String failurePath = FileBrowser.ndPath + "addhistory.f";
	final static String historyFilePath = FileBrowser.ndPath + "history.xml";
	
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.context = context;
		new HistoryRestoreTask(this).execute(0);
	}
	
	static void restoreHistory(String xml) throws IOException, ParserConfigurationException, SAXException
	{
		// The DOM parser decodes the entities that escapeXml wrote, so "&amp;" comes back as "&"
		// without further unescaping.
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getElementsByTagName("item");
		int count = items.getLength();
		FavoriteDatabase db = new FavoriteDatabase();
		db.openDatabase();
		for(int i = 0; i < count; ++i)
		{
			HistoryItem historyItem = new HistoryItem();
			Element item = (Element)items.item(i);
			NodeList nodes = null;
			// Field 0 (rowid) is read but no setter takes it, so each item's position from the
			// backup is dropped.
			for(int field = 0; field < 9; ++field)
			{
				switch(field)
				{
				case 0:
					nodes = item.getElementsByTagName("rowid");
					break;
				case 1:
					nodes = item.getElementsByTagName("bookname");
					break;
				case 2:
					nodes = item.getElementsByTagName("chaptername");
					break;
				case 3:
					nodes = item.getElementsByTagName("contentsnap");
					break;
				case 4:
					nodes = item.getElementsByTagName("markexcursion");
					break;
				case 5:
					nodes = item.getElementsByTagName("sectoffset");
					break;
				case 6:
					nodes = item.getElementsByTagName("lastreadtimer");
					break;
				case 7:
					nodes = item.getElementsByTagName("times");
					break;
				case 8:
					nodes = item.getElementsByTagName("percent");
					break;
				default:
					break;
				}
				// A missing element makes nodes.item(0) null and throws here, outside the try,
				// aborting the rest of the restore.
				NodeList childNodes = ((Element)nodes.item(0)).getChildNodes();
				// An empty element has no text child, so reading it throws and the value stays the
				// empty string; for the numeric fields 4, 5, 6 and 8 that empty string then makes
				// the parse throw NumberFormatException.
				String value = "";
				try
				{
					value = childNodes.item(0).getNodeValue();
				}
				catch(Exception e)
				{
					//空元素时保留空字符串
				}
				switch(field)
				{
				case 1:
					historyItem.setBookName(value);
					break;
				case 2:
					historyItem.setChapterName(value);
					break;
				case 3:
					historyItem.setContentSnap(value);
					break;
				case 4:
					historyItem.setMarkExcursion(Long.parseLong(value));
					break;
				case 5:
					historyItem.setSectOffset(Integer.parseInt(value));
					break;
				case 6:
					historyItem.setLastReadTimer(Long.parseLong(value));
					break;
				case 7:
					// times is kept as raw text, so unlike the other numeric fields it is not
					// parsed or checked.
					historyItem.setTimes(value);
					break;
				case 8:
					historyItem.setPercent(Integer.parseInt(value));
					break;
				default:
					break;
				}
			}
			db.replaceHistory(historyItem);
		}
	}

}
