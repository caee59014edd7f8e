/*
 * Speaks the text through an external speech service reached over a bound connection, one break
 * range at a time. start registers the broadcast receiver and binds the service when it is not yet
 * connected; TtsServiceConnection then calls start again once it connects. Each start picks the
 * range beginning at offset, hands it to the service, and sets offset to the range midpoint, which
 * updateProgress turns into a percentage. TtsBroadcastReceiver later moves offset past endOffset
 * and calls start for the next range. pause and release unregister the receiver, and release also
 * unbinds the service, at most once.
 */
package com.nd.android.pandareader.tts;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.cloud.speech.SpeechError;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.readfile.TextLayout;
import com.nd.android.pandareader.plugin.PlugInUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.snda.tts.service.TtsTask;

public final class TtsPlayer extends SpeechPlayer {
    /**
     * True while the receiver is registered; start sets it, and pause and release clear it after
     * unregistering.
     */
    private boolean bound;
    /**
     * True from the bind request until release, so release unbinds even when the service has not
     * yet connected.
     */
    private boolean serviceBinding;
    /**
     * Rebuilt on each start; its a field gets the chosen text and its b field the package name.
     */
    private TtsTask task;
    private ServiceConnection connection;
    private BroadcastReceiver receiver;
    private Handler handler;
    /**
     * Set by TtsServiceConnection on connect and cleared on disconnect; while it is null, start
     * binds instead of speaking.
     */
    com.snda.tts.service.a_2 ttsService;
    /**
     * 朗读开始位置
     */
    int offset;
    /**
     * 朗读终止位置
     */
    int endOffset;

    public TtsPlayer(BaseActivity activity) {
        super(activity);
        task = null;
        bound = false;
        ttsService = null;
        connection = new TtsServiceConnection(this);
        receiver = new TtsBroadcastReceiver(this);
        handler = new TtsProgressHandler(this);
        offset = 0;
    }

    /**
     * Reports offset as a percentage of the text length; empty text reports 1, and a missing text
     * source reports nothing.
     */
    final void updateProgress() {
        if ((textSource == null) || (textSource.text.toString() == null)) {
            return;
        } else if (textSource.text.toString().length() == 0) {
            if (playerListener != null) {
                playerListener.onPlayPercent(1, 0, 0);
            }
        } else {
            if (playerListener != null) {
                // Integer math truncates: offset 250 in 1000 characters gives 25, and offset 999
                // in 1000 gives 99.
                int percent = offset * 100 / textSource.text.toString().length();
                playerListener.onPlayPercent(percent, 0, 0);
            }
        }
    }

    @Override
    public final int getType() {
        return 0;
    }

    /**
     * Guarded by released, so a second call does nothing; it calls b on the service, unbinds and
     * unregisters the receiver.
     */
    @Override
    public final void release() {
        if (!released) {
            // 结束 Tts 对象
            if (ttsService != null) {
                try {
                    ttsService.b("com.nd.android.pandareader");
                } catch (RemoteException e) {
                    Logger.error(e);
                }
            }
            // Unbinds while a bind is still pending too, because the connection was already handed
            // to bindService.
            if (ttsService != null || serviceBinding) {
                unbindService(connection);
                serviceBinding = false;
            }

            // 释放广播接收
            if (bound) {
                unregisterReceiver(receiver);
                bound = false;
            }

            released = true;
        }
    }

    @Override
    public final boolean isAvailable() {
        return isAppInstalled("com.snda.tts.service");
    }

    /**
     * When PlugInUtils reports status 1 for plug-in 3, it copies the plug-in. Any other status
     * fetches download details through TtsPlugInLoader, which starts the download.
     */
    @Override
    public final void prepare() {
        if (PlugInUtils.getPluginStatus(3, "com.snda.tts.service") == 1) {
            PlugInUtils.copyPlugin(3);
        } else {
            new TtsPlugInLoader(this).execute(new Integer[0]);
        }
    }

    @Override
    public final void start() {
        // The receiver is registered once per run; pause unregisters it, so resume registers it
        // again here.
        if (!bound) {
            // 初始化广播接收
            IntentFilter filter = new IntentFilter("com.nd.android.pandareader");
            filter.addAction(com.snda.tts.service.d.e);
            filter.addAction(com.snda.tts.service.d.f);
            registerReceiver(receiver, filter);

            bound = true;
        }

        // State becomes playing even without text segments, and in that case nothing else happens.
        playState = 1;
        if ((textSource != null) && textSource.hasSegments()) {
            // Tts 服务已连接则直接朗读，否则先绑定服务
            if (ttsService != null) {
                task = new TtsTask();
                task.b = "com.nd.android.pandareader";

                // 计算要朗读的文字范围
                int[] range = null;
                // At most two tries to find a range whose end lies after its start; after a failed
                // try, offset moves one past that range's start.
                for (int i = 0; i < 2; i++) {
                    // An offset at or past the end means all the text was read, so both offsets
                    // reset and the listener gets an end with a null error.
                    if (offset >= textSource.text.toString().length()) {
                        offset = 0;
                        endOffset = 0;
                        playerListener.onEnd(null);
                        return;
                    }

                    range = TextLayout.findBreakRange(offset, new StringBuffer(textSource.text.toString()), true);

                    /* 剩余文字只有换行时，判断是否结束 */
                    String subpart = textSource.text.toString().substring(offset);
                    subpart = subpart.replaceAll("\r|\n", "");
                    boolean bblank = TextUtils.isEmpty(subpart);
                    // Playback also ends when offset lies beyond the range end and only line
                    // breaks remain.
                    if (offset > range[1] && bblank) {
                        offset = 0;
                        endOffset = 0;
                        playerListener.onEnd(null);
                        return;
                    }

                    if (range[1] > range[0]) {
                        break;
                    } else {
                        offset = range[0] + 1;
                        endOffset = offset;
                    }
                }

                // endOffset is one past the range's last index; TtsBroadcastReceiver compares and
                // advances from it.
                endOffset = range[1] + 1;
                // An unusable range (a bound of -1, start after end, or end beyond the text) falls
                // back to the whole text. Example: length 1000 gives endOffset 999 and offset 499.
                if ((range[0] == -1) || (range[1] == -1) || (range[0] >= range[1] + 1) || (range[1] + 1 > textSource.text.toString().length())) {
                    endOffset = textSource.text.toString().length() - 1;
                    offset = endOffset / 2;
                    task.a = textSource.text.toString();
                } else {
                    // offset becomes the range midpoint, so progress reflects the middle of the
                    // spoken range: range [100, 199] gives (100 + 199 + 1) / 2 = 150.
                    offset = (range[0] + range[1] + 1) / 2;
                    /* 如果已经到最后了，则取到最后 */
                    if (range[1] + 1 == textSource.text.toString().length()) {
                        task.a = textSource.text.toString().substring(range[0]);
                    } else {
                        task.a = textSource.text.toString().substring(range[0], range[1] + 1);
                    }
                }

                // 将换行替换为空格
                task.a = task.a.replaceAll("\r|\n", " ");
                // 开始朗读
                try {
                    // A result of -1 is retried once after 500 ms. Any other negative result, a
                    // second failure or a RemoteException goes to handleError.
                    int ret = ttsService.a(task);
                    if (ret >= 0) {
                        scheduleProgressUpdate();
                    } else if (ret == -1) {
                        try {
                            Thread.sleep(500L);
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                        ret = ttsService.a(task);
                        if (ret >= 0) {
                            scheduleProgressUpdate();
                        } else {
                            handleError();
                        }
                    } else {
                        handleError();
                    }
                } catch (RemoteException e) {
                    handleError();
                    e.printStackTrace();
                }
            } else {
                // Without a connected service, it binds first; TtsServiceConnection calls start
                // again once connected, and serviceBinding lets release unbind a pending bind.
                Intent intent = new Intent("com.snda.tts.service.TtsService");
                // A service can only be bound by an explicit intent (Android 5 and later).
                intent.setPackage("com.snda.tts.service");
                bindService(intent, connection);
                serviceBinding = true;
            }
        }
    }

    /**
     * Resets both offsets and the text source, then pauses to call the service and drop the
     * receiver. playState is set to 0 again afterwards because pause leaves it at 2.
     */
    @Override
    public final void stop() {
        playState = 0;
        offset = 0;
        endOffset = 0;

        if (textSource != null) {
            textSource.reset();
        }

        // 停止播放
        pause();
        playState = 0;
        Logger.debug("playState = PLAY_STATE_STOP;");
    }

    /**
     * Sets state 2, calls b on the service and unregisters the receiver, so later service
     * broadcasts no longer reach the player; a RemoteException goes to handleError.
     */
    @Override
    public final void pause() {
        playState = 2;
        Logger.debug("playState = PLAY_STATE_PAUSED");

        // 停止播放
        if (ttsService != null) {
            try {
                ttsService.b("com.nd.android.pandareader");
            } catch (RemoteException e) {
                handleError();
                e.printStackTrace();
            }
        }

        // 释放广播接收
        if (bound) {
            unregisterReceiver(receiver);
            bound = false;
        }
    }

    /**
     * Resume goes through start, so it speaks from the current offset, which after a start holds
     * the last range's midpoint.
     */
    @Override
    public final void resume() {
        playState = 1;
        start();
    }

    /**
     * Ignored by this player.
     */
    @Override
    public final void setVoice(int voice) {
    }

    @Override
    public final void setSpeed(int speed) {
    }

    /**
     * Reports progress now and again after 300 ms and 500 ms; each delayed message makes
     * TtsProgressHandler call updateProgress.
     */
    private void scheduleProgressUpdate() {
        updateProgress();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 300L);
            handler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    /**
     * Does nothing without a listener. Otherwise it pauses, which drops the receiver, and ends
     * with a SpeechError, unlike the normal end, which passes null.
     */
    final void handleError() {
        if (playerListener != null) {
            pause();
            SpeechError error = new SpeechError(new Exception("Snda Tts Unknown Error!"));
            playerListener.onEnd(error);
        }
    }
}
