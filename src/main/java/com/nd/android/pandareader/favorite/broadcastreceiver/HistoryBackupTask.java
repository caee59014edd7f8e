/*
 * Runs the history backup off the main thread: it makes sure the nd directory exists, creates the
 * pending marker, writes the XML from buildHistoryXml over history.xml, and renames the marker to
 * success or failure with result 1 or 0.
 */
package com.nd.android.pandareader.favorite.broadcastreceiver;

import android.os.AsyncTask;

import com.nd.android.pandareader.browser.filebrowser.FileBrowser;

import java.io.File;
import java.io.FileOutputStream;

final class HistoryBackupTask extends AsyncTask<Integer, Integer, Integer>
{
	final HistoryBackupReceiver	receiver;

	@Override
	protected Integer doInBackground(Integer... params)
	{
		return run();
	}
	@Override
	protected void onPostExecute(Integer result)
	{
	}

	private Integer run()
	{
		File pendingFile = new File(HistoryBackupReceiver.pendingPath);
		/* 备份过程：
		 * 
		 *  1. 创建pending文件
		 *  2. 导出阅读历史xml
		 *  3. 将pending文件改名为success或者failure
		 */

		try
		{
			File ndDir = new File(FileBrowser.ndPath);
			if(!ndDir.exists())
				ndDir.mkdirs();
			pendingFile.createNewFile();
			
			// With no history rows this is null, so getBytes throws and the catch marks failure
			// rather than writing an empty file.
			String xml = HistoryBackupReceiver.buildHistoryXml();
			
			File xmlFile = new File(HistoryBackupReceiver.historyFilePath);
			FileOutputStream fileOutputStream = new FileOutputStream(xmlFile);
			try
			{
				fileOutputStream.write(xml.getBytes());
				fileOutputStream.flush();
			}
			finally
			{
				fileOutputStream.close();
			}
			
			pendingFile.renameTo(new File(HistoryBackupReceiver.successPath));
			return 1;
		}
		catch(Exception e)
		{
			// The exception is not logged; only the marker rename records it.
			File failureFile = new File(HistoryBackupReceiver.failurePath);
			if(pendingFile.exists())
				pendingFile.renameTo(failureFile);
			return 0;
		}
	}

	HistoryBackupTask(HistoryBackupReceiver receiver)
	{
		this.receiver = receiver;
	}
}
