/*
 * Base for the speech engines: it holds the play state, the text source, the listener that
 * receives playback events and a callback for state changes and errors. Subclasses supply start,
 * stop, pause, resume and the rest, and set playState themselves as they move between states. The
 * activity given to the constructor is the route to Android services. The helpers for receivers,
 * service binding, the UI thread and the waiting dialog do nothing when it is null, returning null
 * or false where a value is expected.
 */
package com.nd.android.pandareader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import com.iflytek.cloud.speech.SynthesizerPlayerListener;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;

/**
 * 抽象类播放者处理接口
 */
public abstract class SpeechPlayer {
    // 0 停止，1 播放，2 暂停，3 初始状态
    protected int playState = 3;
    /**
     * Receives state events and error reasons from reportEvent and reportError; while it is null
     * those reports are dropped.
     */
    private PlayerCallback callback;
    protected TextPaginator textSource;
    /**
     * Set by a subclass once it has let go of its engine; TtsPlayer checks it so its release work
     * runs only once.
     */
    protected boolean released = false;
    /**
     * Engine-neutral sink for begin, progress, pause, resume and end events, set from outside
     * through setPlayerListener.
     */
    protected SynthesizerPlayerListener playerListener;
    private BaseActivity activity;

    public SpeechPlayer(BaseActivity activity) {
        this.activity = activity;
    }

    public final void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public final void setTextSource(TextPaginator textSource) {
        this.textSource = textSource;
    }

    public final TextPaginator getTextSource() {
        return this.textSource;
    }

    public final void setPlayerListener(SynthesizerPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public final int getPlayState() {
        return this.playState;
    }

    /**
     * Puts the state back to 3 (initial) without calling into the engine.
     */
    public final void resetPlayState() {
        playState = 3;
    }

    public final BaseActivity getActivity() {
        return this.activity;
    }

    protected final void reportEvent(int event) {
        if (callback != null) {
            callback.onStateChanged(event);
        }
    }

    protected final void reportError(int reason) {
        if (callback != null) {
            callback.onError(reason);
        }
    }

    /**
     * Returns what Context.registerReceiver returns, the current sticky intent or null; it is null
     * as well when there is no activity.
     */
    protected final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (activity != null) {
            return activity.registerReceiver(receiver, filter);
        }

        return null;
    }

    protected final void unregisterReceiver(BroadcastReceiver receiver) {
        if (activity != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the result is false when binding
     * fails or there is no activity.
     */
    protected final boolean bindService(Intent service, ServiceConnection conn) {
        if (activity != null) {
            return activity.bindService(service, conn, Context.BIND_AUTO_CREATE);
        }

        return false;
    }

    protected final void unbindService(ServiceConnection conn) {
        if (activity != null) {
            activity.unbindService(conn);
        }
    }

    /**
     * With no activity the action is dropped, so events raised from engine threads are lost in
     * that case.
     */
    protected final void runOnUiThread(Runnable action) {
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    protected final boolean isAppInstalled(String packageName) {
        return AppUtils.isPackageInstalled((Context) activity, packageName);
    }

    protected final void downloadComponent(DownloadData download) {
        ActionRouter.startDownload(activity, download);
    }

    protected final void showWaiting(int requestType) {
        if (activity != null) {
            activity.showWaiting(false, requestType);
        }
    }

    protected final void hideWaiting() {
        if (activity != null) {
            activity.hideWaiting();
        }
    }

    /**
     * TtsPlayer and XunFeiPlayer both return 0.
     */
    public abstract int getType();

    public abstract boolean isAvailable();

    /**
     * In both subclasses this gets the engine in place: TtsPlayer copies or downloads a plug-in,
     * XunFeiPlayer installs or downloads an APK.
     */
    public abstract void prepare();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void setVoice(int voice);

    public abstract void setSpeed(int speed);

    public abstract void release();
}
