/*
 * Restores chapter records for books from the XML file named by the receiver's filePath, working
 * off the main thread. run() clears old markers, creates the pending marker, reads and DOM-parses
 * the whole file, then for each ebook element rewrites its chapters and split state in
 * ChapterDatabase. The pending marker is renamed to the success path with result 1, or to the
 * failure path with result 0 on any exception.
 */
package com.nd.android.pandareader.favorite.broadcastreceiver;

import android.os.AsyncTask;

import com.nd.android.pandareader.common.db.ChapterDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class ChapterRestoreTask extends AsyncTask<Integer, Integer, Integer>
{
	final ChapterRestoreReceiver	receiver;

	@Override
	protected Integer doInBackground(Integer... params)
	{
		return run();
	}

	private Integer run()
	{
		File pendingFile = new File(ChapterRestoreReceiver.pendingPath);
		File successFile = new File(ChapterRestoreReceiver.successPath);
		File failureFile = new File(ChapterRestoreReceiver.failurePath);
		/* 还原过程：
		 * 
		 *  1. 创建pending文件
		 */

		try
		{
			pendingFile.getParentFile().mkdirs();
	
			// Deleting all three markers before creating the pending one leaves no stale success
			// or failure file from an earlier run beside the new pending file.
			if(pendingFile.exists())
				pendingFile.delete();
			if(successFile.exists())
				successFile.delete();
			if(failureFile.exists())
				failureFile.delete();
			pendingFile.createNewFile();
	
			/*
			 * 2. 解析章节信息还原xml
			 */
	
			File xmlFile = new File(receiver.filePath);
	
			// The reader uses the platform default charset; the whole file is read in 1024-char
			// chunks and closed in finally, even on a failed read, before parsing starts.
			FileInputStream fileInputStream = new FileInputStream(xmlFile);
			InputStreamReader reader = new InputStreamReader(fileInputStream);
			StringBuffer xmlBuffer = new StringBuffer();
			char[] buffer = new char[1024];
			try
			{
				for(;;)
				{
					int len = reader.read(buffer);
					if(len == -1)
						break;
					xmlBuffer.append(buffer, 0, len);
				}
			}
			finally
			{
				reader.close();
			}
			InputSource source = new InputSource(new StringReader(xmlBuffer.toString()));
	
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
	
			Document document = builder.parse(source);
	
			NodeList items = document.getElementsByTagName("ebook");
	
			/* 3. 打开章节数据库，在每个书籍记录下面加入对应的chapterinfo */
			int count = items.getLength();
			ChapterDatabase db = new ChapterDatabase();
			db.open(receiver.context);
			for(int i = 0; i < count; ++ i)
			{
				Element item = (Element)items.item(i);
	
				/*
				 * <ebook path="...">
				 * 	<chapInfo>
				 * 		<chaptername>...</chaptername>
				 * 		<offset>...</offset>
				 * 		<percent>...%</percent>
				 *  </chapInfo>
				 * </ebook>
				 */
				String path = item.getAttribute("path");
				// An ebook whose path does not exist on disk stops the whole restore: the database
				// is closed and the thrown exception sends the pending marker to failure, so later
				// ebooks are not processed.
				if(new File(path).exists())
				{
					db.deleteChapters(path);
					NodeList chapInfoes = item.getElementsByTagName("chapInfo");
					int chapNum = chapInfoes.getLength();
					// A missing child element or a non-numeric offset or percent throws a
					// RuntimeException here; the database is closed and the exception is rethrown
					// to the outer catch, which marks failure.
					try
					{
						for(int j = 0; j < chapNum; ++ j)
						{
							Element chapInfo = (Element)chapInfoes.item(j);
							String chapterName = ((Element)chapInfo.getElementsByTagName("chaptername").item(0)).getChildNodes().item(0).getNodeValue();
							long offset = Long.valueOf(((Element)chapInfo.getElementsByTagName("offset").item(0)).getChildNodes().item(0).getNodeValue());
							String percents = ((Element)chapInfo.getElementsByTagName("percent").item(0)).getChildNodes().item(0).getNodeValue();
							// The last character is dropped as the percent sign: "37%" gives
							// substring(0, 2), so 37; text without the sign would lose a digit,
							// "37" giving 3.
							int percent = Integer.valueOf(percents.substring(0, percents.length() - 1));
							db.insertChapter(path, chapterName, offset, null, percent);
						}
					}
					catch(RuntimeException e)
					{
						db.close();
						throw e;
					}
					
					db.deleteSplitStates(path);
					db.insertSplitState(path, null, 2);
				}
				else
				{
					db.close();
					throw new Exception(path + "not exist");
				}
			}
			db.close();

			pendingFile.renameTo(successFile);
			return 1;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(pendingFile.exists())
				pendingFile.renameTo(failureFile);
			return 0;
		}
	}

	ChapterRestoreTask(ChapterRestoreReceiver receiver)
	{
		this.receiver = receiver;
	}
}
