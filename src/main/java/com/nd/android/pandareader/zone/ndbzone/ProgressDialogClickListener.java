/*
 * On confirm, jumps to the seek bar's page. With no seek bar it only dismisses the dialog. An
 * unchanged page skips the reset, and resetView always runs before goToPage.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.content.DialogInterface;
import android.widget.SeekBar;

final class ProgressDialogClickListener implements DialogInterface.OnClickListener
{
	final MagazineOnlineActivity activity;
	private final SeekBar seekBar;
	
	ProgressDialogClickListener(MagazineOnlineActivity activity, SeekBar seekBar) 
	{
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		if (seekBar != null)
		{
			final int pageIndex = seekBar.getProgress();
            if (pageIndex != activity.currentPage)
            {
            	activity.resetView();
            	activity.goToPage(pageIndex);
            }
       }
	}
}
