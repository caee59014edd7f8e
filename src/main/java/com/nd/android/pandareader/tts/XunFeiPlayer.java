/*
 * Speaks the whole text with the iFlytek engine, using the local engine, a fixed voice and pitch,
 * and the speed held by SpeedPlayer. The first start shows a waiting dialog and creates the
 * synthesizer. XunFeiInitListener then calls startSpeaking, while later starts call it directly.
 * Synthesis events pass through XunFeiSynthListener, which moves them to the UI thread before
 * telling the listener. A failed init or start destroys the synthesizer and sets it to null, so
 * the next start creates it again.
 */
package com.nd.android.pandareader.tts;

import android.util.Log;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizerListener;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.io.File;

public final class XunFeiPlayer extends SpeedPlayer {
    /**
     * Log tag that XunFeiInitListener also uses.
     */
    static String TAG = "XunFeiTts";
    private SpeechUtility utility;
    private InitListener initListener;
    private SynthesizerListener synthListener;
    /**
     * Null until the first start and again after a failed init or start; package-visible so
     * XunFeiInitListener can destroy and clear it.
     */
    SpeechSynthesizer synthesizer;

    public XunFeiPlayer(BaseActivity activity) {
        super(activity);
        // 创建初始化监听对象
        initListener = new XunFeiInitListener(this);

        // 创建合成监听对象
        synthListener = new XunFeiSynthListener(this);

        // 获取 SpeechUtility 对象
        utility = SpeechUtility.getUtility(getActivity());

        // 设置 AppID
        utility.setAppid("YOUR_IFLYTEK_APPID");
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final boolean isAvailable() {
        return isAppInstalled("com.iflytek.speechcloud");
    }

    /**
     * A non-empty engine file already at the saved path is installed as an APK. Otherwise the
     * component URL from SpeechUtility is downloaded as type 15 under the localized engine name.
     */
    @Override 
    public final void prepare() {
        String path = PlayerPrefs.getEnginePath();
        File file = new File(path);
        if (file.exists() && file.isFile() && (file.length() > 0L)) {
            AppUtils.installApk(ApplicationInit.appContext, path);
        } else {
            String url = utility.getComponentUrl();
            String name = ApplicationInit.appContext.getString(R.string.iflytek);

            DownloadData download = new DownloadData();
            download.setSourceUrl(url);
            download.setName(name);
            download.setDownloadType(15);
            downloadComponent(download);
        }
    }

    @Override
    public final void setVoice(int voice) {
    }

    @Override
    public final void start() {
        // Speaking begins later in XunFeiInitListener.onInit, which also hides this dialog.
        if (synthesizer == null) {
            // 显示等待窗口
            showWaiting(0);
            /* 创建播放器对象 */
            synthesizer = new SpeechSynthesizer(getActivity(), initListener);
        } else {
            startSpeaking();
        }
    }

    /**
     * Resets the text source before stopping the engine; the synthesizer object is kept for the
     * next start.
     */
    @Override
    public final void stop() {
        playState = 0;
        if (textSource != null) {
            textSource.reset();
        }

        if (synthesizer != null) {
            synthesizer.stopSpeaking(synthListener);
        }
    }

    @Override
    public final void pause() {
        playState = 2;
        if (synthesizer != null) {
            synthesizer.pauseSpeaking(synthListener);
        }
    }

    @Override
    public final void resume() {
        playState = 1;
        if (synthesizer != null) {
            synthesizer.resumeSpeaking(synthListener);
        }
    }

    @Override
    public final void release() {
        if (synthesizer != null) {
            synthesizer.destory();
        }
    }

    /**
     * Sets playing and reapplies the engine type, voice, current speed and pitch 50 on every call,
     * then speaks the text source's full text in one request.
     */
    final void startSpeaking() {
        if (synthesizer != null) {
            playState = 1;
            /* 使用本地引擎 */
            synthesizer.setParameter("engine_type", "local");
            /* 设置合成语音本地特定音库 */
            synthesizer.setParameter("voice_name", "xiaoyan");
            /* 设置合成语速*/
            synthesizer.setParameter("speed", String.valueOf(getSpeed()));
            /* 设置合成音调 */
            synthesizer.setParameter("pitch", "50");
            /* 开始合成文本 */
            int rc = synthesizer.startSpeaking(textSource.text.toString(), synthListener);
            // A nonzero code tears the synthesizer down the same way as a failed init, so the next
            // start recreates it, and reports 770.
            if (rc != 0) {
                String error = "start speak error : " + rc;
                Log.e(TAG, error);
                ToastHelper.showShort(R.string.error_iflytek_init);
                if (synthesizer != null) {
                    synthesizer.destory();
                    synthesizer = null;
                }

                reportError(770);
            }
        }
    }
}
