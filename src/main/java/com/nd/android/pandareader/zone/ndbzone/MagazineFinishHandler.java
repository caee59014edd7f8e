/*
 * Closes the activity held in MagazineReader.finishTarget when its message arrives, then clears
 * the field, so a repeated or late message does nothing.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Handler;
import android.os.Message;

final class MagazineFinishHandler extends Handler {
  final MagazineReader owner;

  MagazineFinishHandler(MagazineReader reader) {
    this.owner = reader;
  }

  @Override
  public final void handleMessage(Message message) {
    if (MagazineReader.finishTarget != null) {
      MagazineReader.finishTarget.finish();
      MagazineReader.finishTarget = null;
    }
  }
}
