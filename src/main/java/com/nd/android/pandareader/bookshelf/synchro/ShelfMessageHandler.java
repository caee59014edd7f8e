/*
 * Refreshes the auto-sync countdown text of the settings screen for message codes 2000, 2010 and
 * 2020.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.os.Handler;
import android.os.Message;

final class ShelfMessageHandler extends Handler {
  final SynchroShelfActivity activity;

  ShelfMessageHandler(SynchroShelfActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == 2000) {
      activity.updateAutoTimeText();
      // When the stored remaining time equals 1, a 2010 message follows one second later; it sets
      // the countdown to zero and redraws the text.
      if (SynchroManager.getUntilTime() == 1) {
        sendEmptyMessageDelayed(2010, 1000);
      }
    } else if (msg.what == 2010) {
      SynchroManager.setUntilTime(0);
      activity.updateAutoTimeText();
    } else if (msg.what == 2020) {
      activity.updateAutoTimeText();
    } else {
      super.handleMessage(msg);
    }
  }
}
