/*
 * Maps player-control callbacks onto reader actions in the activity: notification, screen, dialog,
 * listen-state, chapter and percent-jump calls take the place of playback control, and dialogs 457
 * and 458 are handled by DialogActionListener.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.tts.PlayerControl;

final class ReaderMenuListener
  implements PlayerControl
{
  final TextViewerActivity activity;

  ReaderMenuListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void pause()
  {
    this.activity.cancelListenNotification();
  }

  @Override
  public final void play()
  {
    this.activity.setScreen(0);
  }

  @Override
  public final void resume()
  {
    this.activity.showListenNotification();
  }

  @Override
  public final void seekNext()
  {
    this.activity.showDialog(457);
  }

  @Override
  public final void seekPrevious()
  {
    // The listen state is reset only while listenStateLocked is clear; otherwise this call does
    // nothing.
    if (!this.activity.listenStateLocked)
    {
      this.activity.listenState = 0;
      this.activity.listenStarted = false;
    }
  }

  @Override
  public final void setMuted(boolean paramBoolean)
  {
    // Acts only on true, and only when listen mode is not open in play-book mode; it then moves to
    // the next chapter, with mode 2 on a black screen and mode 1 otherwise.
    if (((this.activity.listenModeManager == null) || (!this.activity.listenModeManager.isListenOpen()) || (this.activity.textDraw == null) || (!this.activity.textDraw.isPlayBookMode())) && (paramBoolean))
    {
      if ((this.activity.listenModeManager != null) && (this.activity.listenModeManager.isBlackScreen()))
      {
        this.activity.goToNextChapter(false, false, 2, true, false);
      }
      else
      {
        this.activity.goToNextChapter(false, false, 1, true, false);
      }
    }
  }

  @Override
  public final void setVolume(float paramFloat)
  {
    // The float argument is used as the target percent.
    TextViewerActivity.jumpToPercent(this.activity, paramFloat);
  }

  @Override
  public final void stop()
  {
    this.activity.showDialog(458);
  }
}
