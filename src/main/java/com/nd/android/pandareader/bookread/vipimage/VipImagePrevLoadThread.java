/*
 * Steps chapterIndex backward, the reverse of the forward loader: a stored chapter file is sent as
 * what 1, and otherwise VipImage.loadChapter runs and its status becomes a handler message. Each
 * outcome other than a file path lowers chapterIndex by one before its message is sent. It adds a
 * bounds check after the download: if the image has a chapter and chapterIndex is past its last
 * page, the index drops by one and only what 5 is sent, whatever the status.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.database.Cursor;
import android.os.Message;

import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.wscc.R;

import java.io.File;

final class VipImagePrevLoadThread extends Thread{
	
	/**
	 * Package-visible so the dialog listeners created for status 1 can reach the image.
	 */
	final VipImage image;
	private final boolean forceReload;
	
	VipImagePrevLoadThread(VipImage image, boolean forceReload) {
		this.image = image;
		this.forceReload = forceReload;
	}
	
	public final void run() {
		
		FavoriteDatabase fdatabase = new FavoriteDatabase();		
        fdatabase.openDatabase();
		
        // A null or empty cursor falls through to loadChapter.
        Cursor cursor = fdatabase.queryChapterRecords(this.image.bookId, this.image.chapterIndex);
        
        // A locally stored chapter file is shown directly
        if (cursor != null)
        {
	        if (cursor.getCount() > 0)
	        {
				cursor.moveToFirst();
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
					// Closed here because the early return skips the cleanup below.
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
		
		// The index ran past the last chapter
		if (this.image.chapter != null && this.image.chapterIndex > this.image.chapter.getPageCount() - 1)
		{	
			this.image.chapterIndex  = this.image.chapterIndex - 1;
			this.image.renderHandler.sendEmptyMessage(5);
			return;
		}

		if (downloadResult != null)
		{
			switch (downloadResult.getStatus())
			{
			case 6:
			{
					Message message = new Message();
					message.obj = downloadResult.getPath();
					message.what = 1;
					this.image.renderHandler.sendMessage(message);
					break;
			}
			case 2:
			case 3:
			case 4:
			{
				Message message = new Message();
				message.obj = downloadResult;
				message.what = 2;
				this.image.chapterIndex = this.image.chapterIndex - 1;
				this.image.renderHandler.sendMessage(message);
				break;
			}
			case 1:
				Message message = new Message();
				DialogBuilder vipDialog = downloadResult.getDialog();
				// Confirm dismisses the dialog and calls switchPrevVipImage on the image.
				vipDialog.setPositiveButton(R.string.common_btn_confirm, new VipImagePrevConfirmListener(this));
				vipDialog.setNegativeButton(R.string.cancel, new VipImagePrevCancelListener(this));
				message.obj = downloadResult;
				message.what = 2;
				this.image.chapterIndex = this.image.chapterIndex - 1;
				this.image.renderHandler.sendMessage(message);
				break;
			case 13:
				Message message2 = new Message();
				// The payload is the string "1", where the forward loader sends "-1" for the same
				// status.
				message2.obj = "1";
				message2.what = 4;			
				this.image.chapterIndex = this.image.chapterIndex - 1;
				this.image.renderHandler.sendMessage(message2);
				break;
			case 14:
				this.image.chapterIndex = this.image.chapterIndex - 1;
				this.image.renderHandler.sendEmptyMessage(6);
				break;
			default:
				this.image.chapterIndex = this.image.chapterIndex - 1;
				this.image.renderHandler.sendEmptyMessage(3);
				break;
			}
		}
		else
		{
			// A null result is handled like an unlisted status: index down by one, then what 3.
			this.image.chapterIndex = this.image.chapterIndex - 1;
			this.image.renderHandler.sendEmptyMessage(3);
		}
	}
}
