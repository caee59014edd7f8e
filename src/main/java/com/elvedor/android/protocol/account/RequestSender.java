/*
 * Builds outgoing protocol requests, posts them through HttpManager and registers a ResponseResult
 * under the returned request id so the response can be routed back by type. Typed requests are
 * serialized with toBytes and posted to the server URL. The timed request is a formatted string
 * signed with the sign key plus a local key, which generateLocalKey creates once and caches. The
 * shared state is the cached key and the LocalKey field of the pay config, and the two must stay
 * in step.
 */
package com.elvedor.android.protocol.account;

import android.content.Context;
import android.text.TextUtils;

import com.elvedor.android.crypto.CryptoUtil;
import com.elvedor.android.crypto.StringHasher;
import com.elvedor.android.net.http.ByteResponse;
import com.elvedor.android.net.http.HttpManager;
import com.elvedor.android.protocol.base.BaseRequest;
import com.elvedor.android.protocol.base.ProtocolConst;
import com.elvedor.android.protocol.base.RequestConfig;
import com.elvedor.android.protocol.base.ResponseCallbackManager;
import com.elvedor.android.protocol.base.ResponseResult;
import com.elvedor.android.util.ConfigManager;

import java.security.SecureRandom;

public class RequestSender {
    /**
     * The single shared sender. getInstance creates it on the first call.
     */
    private static RequestSender instance = null;


    /**
     * Last key value returned by generateLocalKey, reused on later calls while both it and the
     * config's LocalKey are non-empty.
     */
    private String cachedKey = "";
    
    // Builds a new local key when none is cached and returns its encrypted form
    private String generateLocalKey(){
    	String content = cachedKey;
    	// A new key is built when either the cache or the stored LocalKey is empty, so clearing
    	// either one forces regeneration.
    	if(TextUtils.isEmpty(content) || TextUtils.isEmpty(ConfigManager.getInstance().getPayConfig().LocalKey)){
	    	content = String.valueOf(new SecureRandom().nextLong());
	    	// Takes the first four characters of the random number's decimal text, which can
	    	// include a leading minus sign. The literal "xxxx" is used only when that text has
	    	// four or fewer characters.
	    	content = content.length() > 4 ? content.substring(0,4) : "xxxx";
	    	// The key's first 20 characters are random digits too (the fixed prefix is not in the tree).
	    	content = String.format("%020d", new SecureRandom().nextLong() & Long.MAX_VALUE)+content;
	    	// The plain key, as hex of its bytes, goes into the config's LocalKey. The value
	    	// returned to callers is the encrypted form built below.
	    	String key = CryptoUtil.bytesToHex(content.getBytes());
	    	ConfigManager.getInstance().getPayConfig().LocalKey = key;
	    	try{
	    		String abc = CryptoUtil.bytesToHex(CryptoUtil.generateKey());
	    		System.err.println(""+abc);
	    		// If encryption throws, content keeps the unencrypted digit string, and that is
	    		// what gets cached and returned.
	    		content = CryptoUtil.bytesToHex(CryptoUtil.encrypt(key.getBytes(), ""));
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
    	}
    	// Caches whichever value content holds, the existing key or the new one.
    	cachedKey = content;
		return cachedKey;
    }

    /**
     * Sends the timed request. generateLocalKey runs first because it may replace LocalKey, and
     * the signature must hash the current LocalKey appended to the sign key.
     */
    public int sendTimedRequest(Context context, long NextUpdateTimeSpan) {
    	String key = generateLocalKey();
    	String sh = String.valueOf(ConfigManager.getInstance().getSignKey())+ConfigManager.getInstance().getPayConfig().LocalKey;
    	StringHasher sh2 = new StringHasher();
    	String sign = sh2.hash(sh);
		// Fills ProtocolConst.REQUEST_FORMAT with the time span, a fixed id, two empty fields, the
		// channel, the key and the signature, in that order.
		String requestSt = String.format(ProtocolConst.REQUEST_FORMAT,NextUpdateTimeSpan,100001001L, "", "",ProtocolConst.CHANNEL,key, sign);

        ByteResponse response = new ByteResponse();
        // Type 10000 makes ResponseHandler deliver the body as a String, or null when there is no
        // data.
        ResponseResult callback = new ResponseResult(10000, response);
        int requestId = HttpManager.getInstance().post(requestSt,response,null,RequestConfig.getInstance().getHttpListener(),context);
        // Registration happens after post returns, because the callback is keyed by the id that
        // post produces.
        ResponseCallbackManager.getInstance().register(requestId,callback);
        return requestId;

    }
    
   


    /**
     * Posts a caller-built request string. Type 1017 sends the response through
     * ProtocolParser.parseFlaggedResponse in ResponseHandler.
     */
    public int sendRawRequest(Context context, String requestSt) {
        ByteResponse response = new ByteResponse();
        ResponseResult callback = new ResponseResult(1017, response);
        int requestId = HttpManager.getInstance().post(requestSt,response,null,RequestConfig.getInstance().getHttpListener(),context);
        ResponseCallbackManager.getInstance().register(requestId,callback);
        return requestId;
    }

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }


    /**
     * General path: the body comes from request.toBytes and the callback type comes from the
     * request's own action id, so the response arrives under that id.
     */
    public int sendRequest(BaseRequest request, Context context) {
    	byte[] requestBytes = request.toBytes();
        ByteResponse response = new ByteResponse();
        ResponseResult callback = new ResponseResult(request.getActionId(), response);
        int requestId = HttpManager.getInstance().postWithBody(ProtocolConst.SERVER_URL,requestBytes,response,null,RequestConfig.getInstance().getHttpListener(),context);
        ResponseCallbackManager.getInstance().register(requestId,callback);
        return requestId;
    }


    public int sendUserIdRequest(UserIdRequest request,Context context){
    	return sendRequest((BaseRequest)request,context);
    }
    
    public int sendLoginTokenRequest(LoginTokenRequest request,Context context){
    	return sendRequest((BaseRequest)request,context);
    }
    

    /**
     * Behaves like sendRequest but fixes the type at 110001, the same action id that
     * PasswordLoginRequest sets.
     */
    public int sendPasswordLoginRequest(PasswordLoginRequest request,Context context){
    	byte[] requestBytes = request.toBytes();
        ByteResponse response = new ByteResponse();
        ResponseResult callback = new ResponseResult(110001, response);
        int requestId = HttpManager.getInstance().postWithBody(ProtocolConst.SERVER_URL,requestBytes,response,null,RequestConfig.getInstance().getHttpListener(),context);
        ResponseCallbackManager.getInstance().register(requestId,callback);
        return requestId;
    }
}
