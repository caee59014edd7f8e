/*
 * Background worker that unpacks a downloaded font archive and reports the outcome to the typeface
 * screen. It first posts 1300 to show the waiting view, extracts the archive's first entry into
 * the font directory, then posts 1200 with a toast text, which makes the main handler reload the
 * list.
 */
package com.nd.android.pandareader.setting.color;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class DownloadThread extends Thread
{
	final TypefaceActivity activity;
	private final DownloadData data;
	DownloadThread(TypefaceActivity activity, DownloadData data)
	{
		this.activity = activity;
		this.data = data;
	}
	@Override
	public final void run()
	{
		try
		{
			activity.handler.sendEmptyMessage(1300);
			// Starts as code -90, so a null data or a missing file skips extraction and keeps the
			// failure text unless a title overrides it; only code 0 switches to the success text
			// naming the font.
			ResultMessage resultMessage = new ResultMessage(-90);
			if (data != null && (new File(data.getFilePath())).exists())
				resultMessage = ZipCompressFile.extractZipFirstEntry(data.getFilePath(), activity.fontDir, data.getName());
			String msg = ApplicationInit.appContext.getString(R.string.download_fail);
			String title = null;
			if (resultMessage != null)
			{
				title = resultMessage.getTitle();
				if (resultMessage.getCode() == 0)
					msg = ApplicationInit.appContext.getString(R.string.hite_download_typeface, new Object[] {
						data.getName()
					});
			}
			// the message from the result wins over the default text
			if (!TextUtils.isEmpty(title))
				msg = title;
			activity.handler.sendMessage(activity.handler.obtainMessage(1200, msg));
		} catch(Exception e)
		{
			Logger.error(e);
			activity.handler.sendMessage(activity.handler.obtainMessage(1200, ApplicationInit.appContext.getString(R.string.download_fail)));
		}
	}
}
