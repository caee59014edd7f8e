package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.IOException;

/**
 * Confirms the jump-to-percentage dialog: it records the current page in history, jumps to the
 * entered percentage, then closes the panels.
 */
final class ProgressJumpListener implements DialogInterface.OnClickListener {
	final TextViewerActivity textViewer;

	ProgressJumpListener(TextViewerActivity activity) {
		this.textViewer = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// A click is ignored while the waiting indicator is showing, so no second jump starts
		// while one is still loading.
		if (this.textViewer.getWaiting().isShowing())
			return;
		if ((this.textViewer.textDraw != null) && (this.textViewer.textDraw.getHighlightManager() != null)) {
			PageHistory pageHistory = this.textViewer.textDraw.getHighlightManager();
			// The page being left is saved only when history is empty or the page is not its
			// newest entry (it allows going forward).
			if (pageHistory.isEmpty() || pageHistory.canForward()) {
				Pageposition position = new Pageposition();
				TextViewerActivity.fillReadPosition(this.textViewer, position);
				pageHistory.push(position);
				TextViewerActivity.updateNavigationButtons(this.textViewer);
			}
		}
		TextViewerActivity.markStateChanged(this.textViewer);
		// Input that does not parse, including an empty field, is logged and closes the panels
		// without moving.
		String str = this.textViewer.percentInput.getText().toString();
		float percent;
		try
		{
			percent = Float.valueOf(str);
		}
		catch (Exception e)
		{
			Logger.error(e);
			this.textViewer.hideJumpPanel();
			this.textViewer.hideMenu(true);
			AppUtils.hideSoftInput(this.textViewer.percentInput);
			return;
		}
		// Values outside 0 to 100 skip the jump. The panels stay open, but the dialog is still
		// dismissed below.
		if ((percent <= 100.0F) && (percent >= 0.0F))
		{
			// The seek bar counts tenths of a percent. For example, 37.25 becomes 372.5, which
			// rounds to 373.
			int progress = Math.round(10.0F * percent);
			// If the seek bar is already at this position, the panels close without reloading.
			if (progress == this.textViewer.progressBar.getProgress())
			{
				this.textViewer.hideJumpPanel();
				this.textViewer.hideMenu(true);
			}
			else if ((str != null) && (str.length() > 0)) {
				this.textViewer.progressBar.setProgress(progress);
				this.textViewer.showWaiting(false, 0);
				if (this.textViewer.textDraw != null)
					this.textViewer.textDraw.setWaiting(true);
				// The offset is the same fraction of the text length. For example, 50% of
				// 2,000,000 gives 1,000,000.
				float fraction = percent / 100.0F;
				long offset = 0L;
				// If the length cannot be read, the offset stays 0 and the jump goes to the start
				// of the text.
				try
				{
					offset = (long) (fraction * this.textViewer.textReader.length());
				}
				catch (Exception e)
				{
					Logger.error(e);
				}
				this.textViewer.textDraw.setOffset(offset, 0, false, true);
				this.textViewer.refreshPercent();
				Logger.info("jump to:" + offset);
				this.textViewer.hideJumpPanel();
				this.textViewer.hideMenu(true);
			}
		}
		if ((this.textViewer.textDraw != null) && (this.textViewer.textDraw.getHighlightManager() != null))
			this.textViewer.updateHandler.sendEmptyMessageDelayed(3326, 300L);
		AppUtils.hideSoftInput(this.textViewer.percentInput);
		dialog.dismiss();
	}
}
