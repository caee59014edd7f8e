package com.iflytek.cloud.speech;

import java.util.ArrayList;

/**
 * 获取注册声纹信息回调接口。
 * 
 */
public interface VoiceprintCallback {

	/**
	 * 错误回调。</br>
	 * 查询声纹信息失败，以回调形式告知原因。
	 * @param error  错误信息。
	 */
	public void onError(SpeechError error);
	
	/**
	 * 返回查询结果。</br>
	 * @param entries  返回的已经注册的声纹信息。
	 */
	public void onResult(ArrayList<VoiceprintEntry> entries);
	
}
