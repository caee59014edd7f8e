/*
 * Steps the highlight manager back one position, then shows the new percent on the progress bar
 * and in the percent input and updates the navigation buttons. During a turn the move is only
 * previewed, and message 114 with the position is posted after 500 ms. Otherwise setOffset moves
 * the text straight away and refreshPercent runs. With no text view, a loading toast is shown.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class PrevProgressClickListener
  implements View.OnClickListener
{
  final TextViewerActivity activity;

  PrevProgressClickListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    Pageposition localPageposition;
    float previewPercent;
    if (this.activity.textDraw != null)
    {
      // Earlier 114 messages are dropped, so only the most recent backward step is delivered after
      // the delay.
      if (this.activity.uiHandler != null)
        this.activity.uiHandler.removeMessages(114);
      if (this.activity.textDraw.isTurning())
      {
        try
        {
          localPageposition = this.activity.textDraw.getHighlightManager().back();
          if (localPageposition != null)
          {
            if (this.activity.uiHandler != null)
              this.activity.uiHandler.sendMessageDelayed(this.activity.uiHandler.obtainMessage(114, localPageposition), 500L);
            // Two-decimal percent: an offset of 500 in a length of 2000 gives 25.0, so the bar is
            // set to 250 on its 0 to 1000 scale.
            previewPercent = Math.round((float)localPageposition.getActualOffset() / this.activity.textReader.length() * 100.0F * 100.0F) / 100.0F;
            this.activity.progressBar.setProgress(Math.round(previewPercent * 10.0F));
            if (this.activity.percentInput != null)
              this.activity.percentInput.setText(String.valueOf(previewPercent));
            TextViewerActivity.updateNavigationButtons(this.activity);
          }
        }
        catch (Exception localException2)
        {
          Logger.error(localException2);
        }
      }
      else
      {
        try
        {
          localPageposition = this.activity.textDraw.getHighlightManager().back();
          if (localPageposition != null)
          {
            long offset = localPageposition.getActualOffset();
            this.activity.textDraw.setOffset(offset, 0, false, true);
            float percent = Math.round((float)offset / this.activity.textReader.length() * 100.0F * 100.0F) / 100.0F;
            this.activity.progressBar.setProgress(Math.round(percent * 10.0F));
            if (this.activity.percentInput != null)
              this.activity.percentInput.setText(String.valueOf(percent));
            TextViewerActivity.updateNavigationButtons(this.activity);
            this.activity.refreshPercent();
          }
        }
        catch (Exception localException1)
        {
          Logger.error(localException1);
        }
      }
    }
    else
    {
      ToastHelper.showShort(R.string.common_message_isLoading);
    }
  }
}
