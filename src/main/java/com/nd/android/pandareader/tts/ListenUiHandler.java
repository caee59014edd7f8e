/*
 * Forwards every message, whatever its content, to the synthesizer listener's onEnd with a null
 * argument.
 */
package com.nd.android.pandareader.tts;

import android.os.Handler;
import android.os.Message;

final class ListenUiHandler extends Handler {
   final ListenModeManager outer;

   ListenUiHandler(ListenModeManager outer) {
      this.outer = outer;
   }

    @Override
    public final void handleMessage(Message message) {
      this.outer.synthListener.onEnd(null);
   }
}
