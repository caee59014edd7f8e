/*
 * A singleton module for voiceprint training, verification and querying of registered entries.
 * train and verify share startVerify, which opens a new VerifySession and sends its events to the
 * caller through a VerifyListenerAdapter on the main looper. queryEntries answers from a cache
 * keyed by params when it can; otherwise it downloads the list, which VoiceprintResultListener
 * parses and caches.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

import com.iflytek.cloud.core.module.SpeechModule;
import com.iflytek.cloud.core.util.Logger;
import com.iflytek.cloud.core.verify.VerifyEngine;
import com.iflytek.cloud.core.verify.VerifySession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 语音声纹辨别接口。</br>
 * 
 * 提供语音声纹的训练、验证及查询功能。</br> 
 * 
 */
public class VoiceprintManager extends SpeechModule {

	private static VoiceprintManager instance= null;
	
	private VoiceprintManager(Context context, String appid) {
		super(context, appid);
	}
	
	/**
	 * 获得VoiceprintManager对象。
	 * @param context
	 * 			应用的上下文。
	 * @param appid
	 * 			应用的appid。
	 * @return 声纹识别实体类。
	 */
	public static VoiceprintManager createInstance(Context context, String appid) {
		// Context and appid apply only to the first call; later calls return the existing
		// instance.
		if(instance == null)
		{
			instance = new VoiceprintManager(context,appid);
		}
		return instance;
	}
	
	ArrayList<VoiceprintEntry> parseEntries(byte[] result, String category){
		
		ArrayList<VoiceprintEntry> entries = null;
		
		try{
			entries = new ArrayList<VoiceprintEntry>();
			
			// The bytes are decoded as gb2312 and split on CRLF, and a line yields an entry only
			// when a colon appears after its first character. The key skips the first four
			// characters, so "abcdname:val" gives key "name" and value "val".
			String lines[] = new String(result,"gb2312").split("\r\n");
			
			for (int i = 0; i< lines.length; i++){
				int index = lines[i].indexOf(":");
					if(index >0){
						VoiceprintEntry entry = new VoiceprintEntry(this);
						
						entry.category = category;
						
						entry.key = lines[i].substring(4, index);
						
						entry.value = lines[i].substring(index + 1);
						entries.add(entry);
					}
			}
		}catch(Exception e){		
			// A colon at position 1 to 3 makes substring throw. Any exception turns the whole
			// result into null, not a partial list.
			entries = null;
		}

		return entries;
	}
	
	/**
	 * 声纹通用操作方法，包括训练、验证等通用接口。
	 * @param verifyid 注册用户id
	 * @param params 参数列表
	 * @param method 操作方法 
	 * @param listener 识别接口监听器。
	 * @see VerifyResult 返回结果说明。
	 * @see SpeechError 具体的错误码信息。
	 */
	private void startVerify(String verifyid, String params, 
			String method, VerifyListener listener)
	{
		
		// When the module is unavailable, the error still arrives asynchronously through the
		// adapter, with a null result, and no session is created.
		if (!isAvaible()){
			new VerifyListenerAdapter(this, listener).onError(null,
					new SpeechError(19, 30000));
			return;
		}
		
		session = new VerifySession(context);
		
		((VerifySession)session).start(verifyid,method,params, new VerifyListenerAdapter(this,listener));
		
		Logger.log("MscVerifier, startVerify mscer = " + session);
	}
	
	/**
	 * 获取已被初始化的实例。</br>
	 */
	public static VoiceprintManager getInstance() {
		return instance;
	}
	
	/**
	 * 获取已经注册的验证条目信息。</br>
	 * @param params
	 * 			查询参数。
	 */
	public void queryEntries(Context context, VoiceprintCallback callback, String params){
	
		// Only successful downloads are cached, keyed by the exact params string. A hit calls back
		// at once on the caller's thread, while a miss calls back later through
		// VoiceprintResultListener.
		if(cache != null){
			ArrayList<VoiceprintEntry> result = cache.get(params);
			
			if(result != null){
				
				if (null != callback){
					callback.onResult(result);
				}
				
				return;
			}
		}
		
		VoiceprintResultListener listener = new VoiceprintResultListener(this, params, callback);
		
		String query = "rse=gb2312,sub=ivp,pwdt="+params;		//借用了data下载接口
		
		new DataDownloader().downloadData(context, listener, query);
	}
	
	/**
	 * VoiceprintResultListener creates this map on first use, and no method shown here clears it.
	 */
	HashMap<String, ArrayList<VoiceprintEntry>> cache = null;
	
	/**
	 * 训练新的声纹。</br>
	 * 
	 * @param verifyid
	 * 			提供的已经注册的verifyid,不含后缀。
	 * @param params
	 * 			参数串。
	 * @param listener
	 * 			回调实例。
	 * @see VerifyResult 返回结果说明。
	 * @see SpeechError 具体的错误码信息。

	 */
	public void train(String verifyid, String params, VerifyListener listener)
	{
		startVerify(verifyid, params, "train", listener);
	}
	
	/**
	 * 验证已有声纹信息。</br>
	 * 
	 * @param verifyid
	 * 			提供的已经注册的verifyid,不含后缀。
	 * @param params
	 * 			参数串。
	 * @param listener
	 * 			回调实例。
	 * @see VerifyResult 返回结果说明。
	 * @see SpeechError 具体的错误码信息。

	 */
	public void verify(String verifyid, String params, VerifyListener listener)
	{
		startVerify(verifyid, params, "verify", listener);
	}
	
	/**
	 * 取消本次声纹验证。
	 */
	public void cancelVerify(){
		if(session != null){
			((VerifySession)session).cancel();
		}
	}
	
	/**
	 * 释放VoiceprintManager。</br>
	 * @return 是否释放成功。
	 */
	@Override
	protected boolean destroy()
	{
		boolean ret = true;

		if(instance != null)
		{
			ret = VerifyEngine.destroy();
			
			if(ret)
				instance = null;
		}
		return ret;
	}

}
