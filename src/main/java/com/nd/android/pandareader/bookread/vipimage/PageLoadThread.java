/*
 * Worker that reloads the display settings, splits the current bitmap into page rectangles of a
 * width derived from the font size, and then signals the viewer through one of two handlers,
 * depending on whether the split produced a result.
 */
package com.nd.android.pandareader.bookread.vipimage;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.bitmap.BitmapSplitter;

final class PageLoadThread extends Thread
{
	final VipImage vipImage;

	PageLoadThread(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void run()
	{
		try
		{
			VipImage.loadSettings(vipImage);
		}
		catch (final Exception e)
		{
			Logger.error(e);
		}

		int tmpWidth = 0;

		int i = vipImage.settingContent.getFontSize();

		// divisor follows the font size, clamped to 15..40
		i += 12;
		// Font size 20 gives 32, which is kept; font size 1 gives 13, which is raised to 15; font
		// size 40 gives 52, which is capped at 40.
		if (i <= 40) {
			if (i < 15) {
				i = 15;
			}
			tmpWidth = i;
		}
		else {
			tmpWidth = 40;
		}

		// On a 480 px screen with a divisor of 32, the split width is 480 * 20 / 32 = 300.
		i = vipImage.screenWidth * 20 / tmpWidth;


		// Records the font size and line spacing that this split was computed from.
		vipImage.lastSettingA = vipImage.settingContent.getFontSize();
		vipImage.lastSettingB = vipImage.settingContent.getLineSpacing();

		final BitmapSplitter splitter = new BitmapSplitter(vipImage.currentBitmap, i,
				vipImage.screenHeight);
		vipImage.pageRects = splitter.splitBitmap();

		System.gc();
		// A null split goes to pageReadyHandler; otherwise the cached bitmaps are allocated before
		// progressHandler is notified.
		if (vipImage.pageRects == null) {
			vipImage.pageReadyHandler.sendEmptyMessage(0);
		}
		else {
			VipImage.allocateCachedBitmaps(vipImage);
			vipImage.progressHandler.sendEmptyMessage(0);
		}
	}
}
