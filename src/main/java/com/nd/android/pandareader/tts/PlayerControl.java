package com.nd.android.pandareader.tts;

/**
 * 播放器控制接口.<br>
 * 定义播放器控制标准接口.
 * 
 */
public interface PlayerControl {
    /**
     * 开始播放.
     */
    public void play();
    
    /**
     * 暂停播放.
     */
    public void pause();
    
    /**
     * 继续播放.
     */
    public void resume();
    
    /**
     * 停止播放.
     */
    public void stop();
    
    /**
     * 播放下一页.
     */
    public void seekNext();
    
    /**
     * 播放上一页.
     */
    public void seekPrevious();
    
    /**
     * 设置音量.
     * 
     * @param vol
     *            音量
     */
    public void setVolume(float vol);
    
    /**
     * 设置静音.
     * 
     * @param muted
     *            是否静音
     */
    public void setMuted(boolean muted);
}
