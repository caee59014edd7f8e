/*
 * Turns a finished ResponseResult into a message on one ResultHandler, with the request type as
 * the message "what". The payload depends on the type. An error code becomes an Integer and
 * missing data becomes -1. Types 10000 and 9999 get the body as a String and 9998 gets the whole
 * callback. 1017 and every other type get a parsed ProtocolResponse, and the last one is kept in
 * lastResult.
 */
package com.elvedor.android.protocol.account;

import android.os.Message;

import com.elvedor.android.net.http.ByteResponse;
import com.elvedor.android.net.http.ResponseReader;
import com.elvedor.android.protocol.ProtocolParser;
import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.base.ResponseResult;
import com.elvedor.android.protocol.base.ResultHandler;
import com.elvedor.android.protocol.base.ResultListener;

public class ResponseHandler {
	private static ResponseHandler instance = null;


	public static ResponseHandler getInstance() {
		if (instance == null) {
			instance = new ResponseHandler();
		}
		return instance;
	}
	
	/**
	 * The most recent parsed response. It is overwritten by each 1017 or generic response,
	 * including with null when parsing fails.
	 */
	private ProtocolResponse lastResult = null;

	
	
	/**
	 * Nothing is sent when there is no handler. Otherwise the message goes out with a 10 ms delay,
	 * and arg1 and arg2 are always 0.
	 */
	private void sendMessage(int what,Object obj){
		
		if(mResultHander!=null){
			
			Message message =mResultHander.obtainMessage(what, 0, 0, obj);
			
			
			mResultHander.sendMessageDelayed(message, 10);
			
			
		}
		
	}
	
	

	
	public void onResponse(ResponseResult callback) {
		if(callback !=null){
			int requestType = callback.requestType;
			// A nonzero error code wins over any body: the handler receives the code as an Integer
			// and nothing is parsed.
			if(callback.errorCode!=0){
				sendMessage(requestType, Integer.valueOf(callback.errorCode));
				return ;
			}
			if(callback.response==null){
				// A missing response object is reported as -1 under the original type.
				sendMessage(requestType, Integer.valueOf(-1));
			}else{
				ByteResponse response = (ByteResponse) callback.response;
				byte[] b = response.getData();
				if(b== null){
				    // Only type 10000 treats empty data as a valid null payload. Every other type
				    // gets -1.
				    if(10000==requestType){
				        sendMessage(requestType, null);
				    }else{
				        sendMessage(requestType, Integer.valueOf(-1));
				    }
					
				}else{
					if( 10000== requestType ){
						// The body is decoded with the platform default charset.
						sendMessage(requestType,  new String(b));
					}else if(9999 ==requestType){
					    sendMessage(requestType, new String(b));
					}else if(9998 ==requestType){
					    // Type 9998 gets the ResponseResult itself, leaving decoding to the
					    // receiver.
					    sendMessage(requestType, callback);
					}else if(1017==requestType){
						ResponseReader reader = new ResponseReader(b);
						// Only 1017 uses the flagged parser, and the header fields are then copied
						// from the reader the same way as in the generic branch.
						ProtocolResponse res = ProtocolParser.parseFlaggedResponse(reader);
						if (res != null) {
							res.result = reader.getResult();
							res.errorMsg = reader.getErrorMsg();
							res.ActionID = String.valueOf(reader.getActionId());
							res.ApplicationID = String
									.valueOf(reader.getApplicationId());
							// NextUpdateTimeSpan is stamped with the current time in milliseconds,
							// not a value read from the response.
							res.NextUpdateTimeSpan = System
									.currentTimeMillis();
						}
						lastResult = res;
						sendMessage(requestType,lastResult);
						

					}else{
						ResponseReader reader = new ResponseReader(b);
						ProtocolResponse res = ProtocolParser.parseResponse(reader);
						if (res != null) {
							res.result = reader.getResult();
							res.errorMsg = reader.getErrorMsg();
							res.ActionID = String.valueOf(reader.getActionId());
							res.ApplicationID = String
									.valueOf(reader.getApplicationId());
							res.NextUpdateTimeSpan = System
									.currentTimeMillis();
						}
						lastResult = res;
						sendMessage(requestType,lastResult);
						
					}
				}
				
			}
		}
		

	}
	
	private ResultListener mListener = null;
	
	
	/**
	 * Created along with the singleton. getHandler exposes it so callers can observe the messages
	 * sent above.
	 */
	private ResultHandler mResultHander = new ResultHandler();
	public ResultHandler getHandler(){
		return mResultHander;
	}
	

}
