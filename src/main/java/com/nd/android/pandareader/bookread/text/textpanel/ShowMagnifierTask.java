package com.nd.android.pandareader.bookread.text.textpanel;

import java.util.TimerTask;

/**
 * Timer task run on a long press; it records the touch position, makes the selection active and
 * schedules the hide task to render the magnifier.
 */
final class ShowMagnifierTask extends TimerTask
{
  final SelectionMagnifier magnifier;

  ShowMagnifierTask(SelectionMagnifier selectionMagnifier)
  {
    this.magnifier = selectionMagnifier;
  }

  public final void run() {
    // Despite the variable name, this is the content height, used to clamp moveY vertically.
    int width = this.magnifier.host.getContentHeight();
    if ((!this.magnifier.selectionActive) && (!this.magnifier.host.isBusy()))
    {
      this.magnifier.moveX = this.magnifier.lastEvent.getX();
      this.magnifier.moveY = this.magnifier.lastEvent.getY();
      if (this.magnifier.moveY < this.magnifier.getTopMargin()) {
        this.magnifier.moveY = this.magnifier.getTopMargin();
      }
      if (this.magnifier.moveY > this.magnifier.getTopMargin() + width) {
        this.magnifier.moveY = (this.magnifier.getTopMargin() + width);
      }
      // A touch in the lower half sets drag direction -1, which shifts the magnified column start
      // one to the left.
      if (this.magnifier.moveY > this.magnifier.getTopMargin() + width / 2)
        this.magnifier.dragDirection = -1;
      else {
        this.magnifier.dragDirection = 1;
      }

      // Any pending hide task is removed first so only one is queued, 200 ms later.
      this.magnifier.host.removeTask(this.magnifier.hideMagnifierTask);
      this.magnifier.host.getView().postDelayed(this.magnifier.hideMagnifierTask, 200L);
      this.magnifier.prepareMagnifier();
      this.magnifier.host.setInterceptEnabled(false);
      this.magnifier.magnifierPending = true;
      // From here the selection is active: both ends are set, moves drag the end chosen above and
      // the release opens the note popup.
      this.magnifier.selectionActive = true;
    }
  }
}
