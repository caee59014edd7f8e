/*
 * Resolves one chapter of a VipImage on a background thread and reports the outcome to the image's
 * renderHandler. It first looks for a stored chapter record whose file still exists. Only when
 * none is found does it close the database and call VipImage.loadChapter, then turn the returned
 * status into a handler message. A file path, whether local or returned with status 6, goes out as
 * what 1 in obj. Every other outcome, including a null result, raises chapterIndex by one before
 * its message is sent.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.database.Cursor;
import android.os.Message;

import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.wscc.R;

import java.io.File;

final class VipImageLoadThread extends Thread{
	
	/**
	 * Package-visible so the dialog listeners built in run can reach the image through this
	 * thread.
	 */
	final VipImage image;
	private final boolean forceReload;
	
	VipImageLoadThread(VipImage image, boolean forceReload) {
		this.image = image;
		this.forceReload = forceReload;
	}
	
	public final void run() {
		
		FavoriteDatabase fdatabase = new FavoriteDatabase();		
        fdatabase.openDatabase();
		
        // The cursor may be null; a null cursor and an empty one both fall through to the download
        // path.
        Cursor cursor = fdatabase.queryChapterRecords(this.image.bookId, this.image.chapterIndex);
        
        // A locally stored chapter file is shown directly
        if (cursor != null)
        {
	        if (cursor.getCount() > 0)
	        {
				cursor.moveToFirst();
				// Column 0 holds the chapter file path, which is sent as the payload only if that
				// file exists.
				String str = cursor.getString(0);
				File pFile = new File(str);
				if(pFile.exists())
				{
					this.image.siteId = cursor.getString(10);
					this.image.siteFlag = cursor.getInt(12);
					
					Message message = new Message();
					message.obj = str;
					message.what = 1;

					this.image.renderHandler.sendMessage(message);
					// Cursor and database are closed here because the early return skips the
					// cleanup below.
					cursor.close();
					fdatabase.close();
					return;
				}
			}
        }
        if (cursor != null)
        {
        	cursor.close();
        }
        fdatabase.close();
        
		DownloadResult downloadResult = VipImage.loadChapter(this.image, this.forceReload);
		if (downloadResult != null)
		{
			Message message = null;
			switch (downloadResult.getStatus())
			{
			case 6:
				message = new Message();
				message.obj = downloadResult.getPath();
				message.what = 1;
				this.image.renderHandler.sendMessage(message);
				break;
			case 2:
			case 3:
			case 4:
				message = new Message();
				message.obj = downloadResult;
				message.what = 2;
				// For example, chapterIndex 4 with status 3 sends what 2 carrying the whole
				// result, with chapterIndex already 5.
				this.image.chapterIndex = this.image.chapterIndex + 1;
				this.image.renderHandler.sendMessage(message);
				break;
			case 1:
				message = new Message();
				// The result's dialog gets buttons that hold this thread; confirm dismisses it and
				// calls switchVipImage on the image.
				DialogBuilder vipDialog = downloadResult.getDialog();
				vipDialog.setPositiveButton(R.string.common_btn_confirm, new VipImageRetryConfirmListener(this));
				vipDialog.setNegativeButton(R.string.cancel, new VipImageRetryCancelListener(this));
				message.obj = downloadResult;
				message.what = 2;
				this.image.chapterIndex = this.image.chapterIndex + 1;
				this.image.renderHandler.sendMessage(message);
				break;
			case 13:
				this.image.chapterIndex = this.image.chapterIndex + 1;
				message = new Message();
				message.obj = "-1";
				message.what = 4;
				this.image.renderHandler.sendMessage(message);
				break;
			case 14:
				this.image.chapterIndex = this.image.chapterIndex + 1;
				this.image.renderHandler.sendEmptyMessage(6);
				break;
			default:
				this.image.chapterIndex = this.image.chapterIndex + 1;
				this.image.renderHandler.sendEmptyMessage(3);
				break;
			}
		}
		else
		{
			// A null result is handled like an unlisted status: index up by one, then what 3.
			this.image.chapterIndex = this.image.chapterIndex + 1;
			this.image.renderHandler.sendEmptyMessage(3);
		}
	}
}
