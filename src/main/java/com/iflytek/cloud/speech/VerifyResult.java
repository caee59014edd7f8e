/*
 * Parses a voiceprint server's JSON reply into public fields, setting each field only when its key
 * is present.
 */
package com.iflytek.cloud.speech;

import com.iflytek.cloud.core.util.Logger;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 声纹识别返回结果。
 * 
 * 其中包含识别的声纹结果。
 * 
 * @see VerifyListener#onResult(VerifyResult)
 * @see VerifyListener#onError(VerifyResult, SpeechError)
 */
public class VerifyResult {
	
	/**
	 * 是否识别出正确结果。
	 */
	public boolean passed= false;
	
	/**
	 * 声纹的数据类别。
	 */
	public String dataCategory = "";

	/**
	 * 训练或验证的数据条目。
	 */
	public String verifyId = "";
	
	/**
	 * 成功的数据条目总数。
	 */
	public int successCount = 0;
	
	/**
	 * 服务端返回的rgn值。
	 */
	public int region = 0;
	
	/**
	 * 当前训练的状态。</br>
	 */
	public String trainStatus = "";
	
	/**
	 * 会话状态。</br>
	 */
	public String sessionStatus;
	
	/**
	 * 服务端返回的结果
	 */
	public String rawJson = "";
	
	/**
	 * VerifyResult带参构造方法
	 * <p>
	 * @param json
	 * 			VerifyResult返回字符串。
     */
	public VerifyResult(String json){
		try {
			rawJson = json;
			
			JSONTokener jsonTokener = new JSONTokener(rawJson);
			JSONObject jo = new JSONObject(jsonTokener);

			Logger.log("VerifyResult = " + rawJson);

			// A ret of 0 means passed. For example, {"ret":0,"suc":3} gives passed true and
			// successCount 3, and the other fields keep their defaults; sessionStatus stays null
			// because it has no default.
			if(jo.has("ret"))
				passed = jo.getInt("ret") == 0;
			if(jo.has("sst"))
				sessionStatus = jo.getString("sst");
			if(jo.has("dcs"))
				dataCategory = jo.getString("dcs");
			if(jo.has("suc"))
				successCount = jo.getInt("suc");
			if(jo.has("vid"))
				verifyId = jo.getString("vid");
			if(jo.has("rgn"))
				region = jo.getInt("rgn");
			if(jo.has("trs"))
				trainStatus = jo.getString("trs");
			
			
		} catch (Exception e) {
			// A parse failure is only printed. Fields set before it keep their parsed values, the
			// rest keep their defaults, and rawJson still holds the input.
			e.printStackTrace();
			
		} 
	}
}
