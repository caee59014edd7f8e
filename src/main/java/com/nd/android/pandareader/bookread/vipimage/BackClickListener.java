/*
 * Back-button handler that picks a destination by how the viewer was opened: the online chapter
 * list, the NDZ contents, the archive browser, or simply closing.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.bookread.unzip.ChapterOpener;
import com.nd.android.pandareader.bookread.unzip.NDZContents;
import com.nd.android.pandareader.browser.compressfile.CompressFileActivity;

final class BackClickListener implements View.OnClickListener
{
	final VipImage vipImage;
	
	BackClickListener(final VipImage parent)
	{
		vipImage = parent;
	}


	@Override
	public final void onClick(View view)
	{
		final String str = vipImage.getIntent().getStringExtra("key_primeval_url");
		// An online-read launch URL takes priority over every other source check.
		if ((str != null) && (str.contains("ndaction:readonline")))
		{
			VipImage.openChapterList( vipImage);
		}
		else if (vipImage.fromSource.equals("NDZ"))
		{
			// If the NDZ contents screen is already active, this screen just finishes; otherwise
			// ChapterOpener opens ndzPath.
			if (NDZContents.isActive)
			{
				vipImage.finish();
			}
			else
			{
				ChapterOpener.openChapter(vipImage,vipImage.ndzPath);
			}
		}
		else if (vipImage.compressFilePath != null)
		{
			// Images opened from an archive go back to the archive browser for compressFilePath
			// before this screen finishes.
			final Intent localIntent = new Intent(vipImage, CompressFileActivity.class);
			localIntent.putExtra("compressfilepath", vipImage.compressFilePath);
			vipImage.startActivity(localIntent);
			vipImage.finish();
		}
		else
		{
			vipImage.finish();
		}
	}
}
