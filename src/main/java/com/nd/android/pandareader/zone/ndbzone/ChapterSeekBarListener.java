/*
 * Seek bar listener for jumping between pages in CartoonOnlineActivity. While the bar moves it
 * shows "n/total" in the jump label, with progress 0 shown as 1. On release, if the position
 * differs from pageIndex, it shows the waiting overlay, hides and clears the ad, sets
 * pageTurnDirection to 2 for forward or 1 for backward, and requests the page.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.view.View;
import android.widget.SeekBar;

final class ChapterSeekBarListener
	      implements SeekBar.OnSeekBarChangeListener
	  {
	    final CartoonOnlineActivity activity;

	    ChapterSeekBarListener(CartoonOnlineActivity activity)
	    {
	      this.activity = activity;
	    }

	    @Override
	    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	    {
	      this.activity.jumpLabel.setText(String.valueOf(progress + 1) + "/" + this.activity.pageCount);
	      if (this.activity.jumpBar.getVisibility() == View.VISIBLE)
	      {
	        this.activity.jumpLabel.setVisibility(View.VISIBLE);
	        // Removing before posting keeps a single pending hide, so the label stays up until 1.5
	        // seconds after the last change.
	        this.activity.pageRetryHandler.removeCallbacks(this.activity.hideControlsTask);
	        this.activity.pageRetryHandler.postDelayed(this.activity.hideControlsTask, 1500L);
	      }
	    }

	    @Override
	    public final void onStartTrackingTouch(SeekBar seekBar) {
	    }

	    @Override
	    public final void onStopTrackingTouch(SeekBar seekBar)
	    {
	      if (seekBar.getProgress() != this.activity.pageIndex)
	      {
	        this.activity.showWaitingOverlay();
	        if (this.activity.adView != null)
	        {
	          this.activity.adView.setVisibility(View.GONE);
	          this.activity.adView.clearContent();
	        }
	        int page = seekBar.getProgress();
	        if (page > this.activity.pageIndex)
	          this.activity.pageTurnDirection = 2;
	        else
	          this.activity.pageTurnDirection = 1;
	        this.activity.pageLoader.requestPage(page);
	      }
	    }
	  }
