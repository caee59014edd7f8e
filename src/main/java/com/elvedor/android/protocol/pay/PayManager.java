/*
 * Sends payment requests through HttpManager and registers a ResponseResult under each returned id
 * so that ResponseHandler can route the reply by type. Typed requests post their toBytes body to
 * the server URL. Create-order and pay-order use fixed types, and other requests use their own
 * action id. The bank-list query is a plain post to a fixed address with type 9999. startPayCenter
 * copies order fields from a RequestContent into an Intent and opens the activity.
 */
package com.elvedor.android.protocol.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvedor.android.app.i91PayCenterActivity;
import com.elvedor.android.net.http.ByteResponse;
import com.elvedor.android.net.http.HttpManager;
import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.base.BaseRequest;
import com.elvedor.android.protocol.base.ProtocolConst;
import com.elvedor.android.protocol.base.RequestConfig;
import com.elvedor.android.protocol.base.ResponseCallbackManager;
import com.elvedor.android.protocol.base.ResponseResult;

public class PayManager {
    /**
     * The shared manager. getInstance creates it on the first call.
     */
    private static PayManager instance = null;
    

    public static PayManager getInstance(){
        if(instance == null){
            instance = new PayManager();
        }
        return instance;
    }


    /**
     * Registered as type 9999, so ResponseHandler passes the raw body on as a String.
     */
    public int queryBankList(Context context) {
        ByteResponse response = new ByteResponse();
        ResponseResult callback = new ResponseResult(9999, response);
        int requestId = HttpManager.getInstance().post("https://cl.tenpay.com/cgi-bin/clientv1.0/freepay_banklist.cgi",response,null,RequestConfig.getInstance().getHttpListener(),context);
        ResponseCallbackManager.getInstance().register(requestId,callback);
        return requestId;
    }

    public int sendRequest(BaseRequest request,Context context){
    	byte[] requestBytes = request.toBytes();
        ByteResponse response = new ByteResponse();
        // The callback type is the request's own action id, so replies come back under that id.
        ResponseResult callback = new ResponseResult(request.getActionId(), response);
        int requestId = HttpManager.getInstance().postWithBody(ProtocolConst.SERVER_URL,requestBytes,response,null,RequestConfig.getInstance().getHttpListener(),context);
        ResponseCallbackManager.getInstance().register(requestId,callback);
        return requestId;
    }
    
    
    /**
     * Copies the order fields from the content into Intent extras that the activity reads back by
     * key.
     */
    public int startPayCenter(RequestContent request , Context context,boolean needQuit) {
        Intent intent = new Intent(context,i91PayCenterActivity.class);
        intent.putExtra("payType", request.PayType);
        // String.valueOf renders a null user name as the text "null".
        intent.putExtra("userid", String.valueOf(request.UserID));
        intent.putExtra("userName", String.valueOf(request.UserName));
        intent.putExtra("payordernumber", request.CooperatorOrderSerial);
        intent.putExtra("paymerchandiseid", request.MerchandiseID);
        intent.putExtra("paymoney", request.OrderMoney);
        intent.putExtra("paymerchandise",request.MerchandiseName);
        // The quit flag is added only when it is true, so the activity sees the key as missing
        // rather than false.
        if(needQuit){
        	intent.putExtra("needQuitOrNot", needQuit);
        }
        
       
        
        // An Activity context starts the activity for a result with
        // i91pay.REQUEST_CODE_CREATEORDER, so that Activity's onActivityResult receives the
        // outcome. Any other context starts it without a result.
        if(context instanceof Activity){
	        ((Activity) context).startActivityForResult(intent, i91pay.REQUEST_CODE_CREATEORDER);
        }else{
        	context.startActivity(intent);
        }
        // Returns 1 on every path that gets here.
        return 1 ;
    }


    /**
     * Fixes the type at 120007, the action id that PayOrderRequest sets, and otherwise posts like
     * sendRequest.
     */
    public int sendPayOrder(PayOrderRequest request, Context context) {
    	byte[] requestBytes = request.toBytes();
        ByteResponse response = new ByteResponse();
        ResponseResult callback = new ResponseResult(120007, response);
        int requestId = HttpManager.getInstance().postWithBody(ProtocolConst.SERVER_URL,requestBytes,response,null,RequestConfig.getInstance().getHttpListener(),context);
        ResponseCallbackManager.getInstance().register(requestId,callback);
        return requestId;
    }
    

    /**
     * Goes through sendRequest, so the type comes from VerifyRequest's action id.
     */
    public int sendVerify(VerifyRequest request, Context context) {
    	return this.sendRequest((BaseRequest)request, context);
    }
    

    /**
     * Fixes the type at 120006, which matches CreateOrderRequest's action id.
     */
    public int sendCreateOrder(CreateOrderRequest request, Context context) {
        byte[] requestBytes = request.toBytes();
        ByteResponse response = new ByteResponse();
        ResponseResult callback = new ResponseResult(120006, response);
        int requestId = HttpManager.getInstance().postWithBody(ProtocolConst.SERVER_URL,requestBytes,response,null,RequestConfig.getInstance().getHttpListener(),context);
        ResponseCallbackManager.getInstance().register(requestId,callback);
        return requestId;
    }

}
