package com.iflytek.cloud.speech;

/**
 * 合成播放回调类接口对象。</p>
 * 
 * @see SynthesizerPlayer
 */
public interface SynthesizerPlayerListener {
	
    /**
     * 暂停。<br/>
     * 当使用SynthesizerPlayer.pause()暂停播放后回调本方法。
     * <p>	
     * @see SynthesizerPlayer
     */
	public void onPlayPaused();
	/**
	 * 恢复播放。</br>
	 * 当使用SynthesizerPlayer.resume()恢复播放后回调本方法。
	 * <p>	
     * @see SynthesizerPlayer
     */
	public void onPlayResumed();
	/**
	 * 合成数据缓冲进度。</br>
	 * 随着合成数据的不断产生，返回该缓冲区合成文本起始和结束地址以及合成进度。
	 * <p>	
	 * @param beginpos
	 *            当前正在缓冲的数据起始的位置。
	 * @param endpos
	 *            当前数据缓冲结束位置。
	 * @see SynthesizerPlayer#playText(String, String, SynthesizerPlayerListener)
	 */
	public void onBufferPercent(int percent, int beginpos, int endpos);
	
	/**
	 * 开始播放音频时回调此方法。
	 * <p>
	 * @see SynthesizerPlayer
	 */
	public void onPlayBegin();
	
	/**
	 * 合成播放进度。</br>
	 * 当使用SynthesizerPlayer.playText(String, String,SynthesizerPlayerListener)开始播放后，随合成音频播放的进行，回调本方法，传回已经播放的比例。
	 * <p>
	 * @param beginpos
	 *            当前正在播放的数据起始位置。
	 * @param endpos
	 *            当前正在播放的数据结束地址。
	 * @see SynthesizerPlayer#playText(String, String, SynthesizerPlayerListener)
	 */
	public void onPlayPercent(int percent, int beginpos, int endpos);
	
	/**
	 * 当合成播放结束后，回调本方法。
	 * <p>
	 * @param strErrCode
	 *            错误信息，为null表示成功结束。
	 * @see SynthesizerPlayer#playText(String, String, SynthesizerPlayerListener)
	 */
	public void onEnd(SpeechError strErrCode);

}
