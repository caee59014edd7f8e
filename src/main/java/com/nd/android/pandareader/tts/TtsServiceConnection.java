/*
 * Links the bound speech service to TtsPlayer. On connect it wraps the binder, calls a on it and
 * calls start again so the waiting read proceeds. On disconnect it clears the reference so the
 * next start binds anew. A RemoteException during setup goes to handleError.
 */
package com.nd.android.pandareader.tts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.nd.android.pandareaderlib.log.Logger;

final class TtsServiceConnection implements ServiceConnection {
    final TtsPlayer player;

    TtsServiceConnection(TtsPlayer player) {
        this.player = player;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.ttsService = com.snda.tts.service.b.a(service);
        try {
            player.ttsService.a();
            player.start();
        } catch (RemoteException e) {
            player.handleError();
            Logger.error(e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.ttsService = null;
    }
}
