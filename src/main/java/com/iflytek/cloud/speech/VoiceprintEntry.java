/*
 * Holds one category, key and value parsed by VoiceprintManager.parseEntries, each starting as an
 * empty string, plus the manager that created it.
 */
package com.iflytek.cloud.speech;

/**
 * 声纹识别条目信息。</br>
 * 
 * 服务器返回声纹的信息列表。</br> 
 *
 */
public class VoiceprintEntry {

	final VoiceprintManager owner;
	
	/**
	 * 声纹的所属类别。
	 */
	public String category;
	

	/**
	 * 声纹的关键字。</br>
	 */
	public String key;
	
	
	/**
	 * 声纹的内容。
	 */
	public String value;

	public VoiceprintEntry(VoiceprintManager voiceVerifiser) {
		owner = voiceVerifiser;
		category = "";
		key = "";
		value = "";
	}

}
