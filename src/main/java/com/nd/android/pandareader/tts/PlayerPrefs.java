/*
 * Stores and reads the player settings in the application's private "setting" preferences: play
 * mode, a packed local mode, voice index and speed. initPreferences fills in the local mode once,
 * taking it from the play mode or from which engine packages are installed. getPlayerType then
 * pulls the second byte out of that value. Every setter commits synchronously, and getEnginePath
 * builds the engine's apk path from string resources.
 */
package com.nd.android.pandareader.tts;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

/**
 * 播放器参数设置存储与读取.
 */
public final class PlayerPrefs {
    /**
     * 配置文件名.
     */
    private static final String PREF_NAME = "setting";
    /**
     * 播放模式参数KEY
     */
    private static final String PLAY_MODE_PARAM = "bookPlayMode";
    /**
     * 播放器本地参数KEY
     */
    private static final String PLAY_LOCAL_PARAM = "bookPlayLocal";
    /**
     * 播放器参数KEY
     */
    private static final String PLAY_SPEED_PARAM = "bookPlaySpeed";
    /**
     * 播放器声音
     */
    static final String PLAYER_INDEX = "bookPlayerIndex";
    
    /**
     * 初始化播放器参数.
     * 
     * @param ctx
     *            系统上下文
     */
    public static synchronized void initPreferences(final Context ctx) {
        int mode;
        final SharedPreferences pref = 
            ApplicationInit.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // When play mode 1 is stored but no local mode exists yet, local mode becomes 0x01. The
        // package check below then finds the key present and is skipped.
        if (pref.contains(PLAY_MODE_PARAM) && !pref.contains(PLAY_LOCAL_PARAM)
                && getPlayMode() == 1) {
            SharedPreferences.Editor edt = pref.edit();
            edt.putInt(PLAY_LOCAL_PARAM, 0x01);
            edt.commit();
        }
        
        if (!pref.contains(PLAY_LOCAL_PARAM)) {
            SharedPreferences.Editor edt = pref.edit();
            // ctx serves only for these package checks; preferences always come from
            // ApplicationInit.appContext.
            boolean hasSndaEngine = AppUtils.isPackageInstalled(ctx, "com.snda.tts.service");
            boolean hasEngine = AppUtils.isPackageInstalled(ctx, "com.iflytek.speechcloud");
            // Local mode is 0x01 only when the first package is installed and the second is not.
            // Every other combination, including neither installed, gives 0x101.
            if(hasSndaEngine && !hasEngine){
            	mode = 0x01;
            }else{
            	mode = 0x101;
            }
            edt.putInt(PLAY_LOCAL_PARAM, mode);
            edt.commit();
        }
    }
    
    /**
     * 获取播放器类型标志.
     * 
     * @return 播放器标志.
     */
    public static int getPlayerType() {
        // Takes bits 8 to 15 of the local mode. For 0x101, 0x101 & 0xff00 is 0x100, and shifting
        // right by 8 gives 1; 0x01 gives 0.
        return (getLocalMode() & 0x0000ff00) >> 8;
    }
    
    /**
     * 获取本地模式参数.
     * 
     * @return 参数
     */
    public static int getLocalMode() {
        SharedPreferences pref = 
            ApplicationInit.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The default of 0x101 makes an unset value read as player type 1.
        return pref.getInt(PLAY_LOCAL_PARAM, 0x101);
    }
    
    /**
     * 获取播放模式参数.
     * 
     * @return 播放模式参数
     */
    public static int getPlayMode() {
        SharedPreferences pref = 
            ApplicationInit.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no play mode has been stored.
        return pref.getInt(PLAY_MODE_PARAM, 0);
    }
    
    /**
     * 设置播放模式参数.
     * 
     * @param mode
     *            播放模式
     */
    public static void setPlayMode(final int mode) {
        SharedPreferences pref = 
            ApplicationInit.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putInt(PLAY_MODE_PARAM, mode);
        edt.commit();
    }
    
    /**
     * 设置播放器声音索引.
     * 
     * @param idx
     *            声音索引
     */
    public static void setPlayerIndex(final int idx) {
        SharedPreferences pref = 
            ApplicationInit.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putInt(PlayerPrefs.PLAYER_INDEX, idx);
        edt.commit();
    }
    
    /**
     * 取得播放速度参数.
     * 
     * @return 播放速度
     */
    public static int getSpeed() {
        SharedPreferences prefs = 
            ApplicationInit.appContext.getSharedPreferences(PlayerPrefs.PREF_NAME, Context.MODE_PRIVATE);
        
        // Returns 50 when no speed has been saved.
        return prefs.getInt(PlayerPrefs.PLAY_SPEED_PARAM, 50);
    }
    
    /**
     * 设置播放速度参数.
     * 
     * @param spd
     *            播放速度
     */
    public static void setSpeed(final int spd) {
        SharedPreferences.Editor edt = 
            ApplicationInit.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        edt.putInt(PLAY_SPEED_PARAM, spd);
        edt.commit();
    }
    
    /**
     * 取得软件引擎安装路径.
     * 
     * @return 路径
     */
    public static String getEnginePath() {
        // The path has the form /<third-party label>/<engine name>.apk, and StorageUtils turns it
        // into a full path.
        return StorageUtils.resolvePath("/"
                + ApplicationInit.appContext.getString(R.string.label_third_software) + "/"
                + ApplicationInit.appContext.getString(R.string.iflytek) + ".apk");
    }
}
