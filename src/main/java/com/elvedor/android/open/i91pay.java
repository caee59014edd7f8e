/*
 * Public entry point for two flows that share static state. Login sends an initialization request,
 * and InitCallback turns its reply into an encrypted password login reported by
 * LoginResultHandler. pay copies the caller's RequestContent into the shared order info and sends
 * the same request; PayStartCallback continues from there, possibly through loginWithToken and
 * LoginAccountHandler. The handlers read appContext, the stored callbacks and requestContent from
 * these package-visible fields, so a later call replaces the state of one still in progress.
 */
package com.elvedor.android.open;

import android.content.Context;

import com.elvedor.android.app.BaseActivity;
import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.crypto.AesCipher;
import com.elvedor.android.crypto.CryptoUtil;
import com.elvedor.android.protocol.callback.LoginProtocolCallback;
import com.elvedor.android.protocol.callback.InitProtocolCallback;
import com.elvedor.android.protocol.callback.UserInfoProtocolCallback;
import com.elvedor.android.protocol.account.LoginTokenContent;
import com.elvedor.android.protocol.account.LoginTokenRequest;
import com.elvedor.android.protocol.account.PasswordLoginContent;
import com.elvedor.android.protocol.account.PasswordLoginRequest;
import com.elvedor.android.protocol.account.RequestSender;
import com.elvedor.android.protocol.account.ResponseHandler;
import com.elvedor.android.protocol.pay.PayManager;
import com.elvedor.android.protocol.pay.RequestContent;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.ContextUtil;
import com.elvedor.android.util.ResourceUtil;

public class i91pay {
	public static int REQUEST_CODE_CREATEORDER = 9111;
	public static int REQUEST_CODE_RUN91PAY = 9113;
	public static String PACKAGE_NAME = "com.elvedor.android.app";
	
	static IPayCallback payCallback = null;
	static Context appContext = null;
	static RequestContent requestContent = null;
	/**
	 * These are only read back through getResultCode and getErrorMsg, and pay presets them to
	 * Canceled before each payment.
	 */
	private static int resultCode = -1;
	private static String errorMsg = "";
	static ILoginCallback loginCallback = null;
	
	/**
	 * The handlers are created once and reused for every call. They hold no fields, so they carry
	 * no per-call state.
	 */
	private static InitProtocolCallback payStartCallback = new PayStartCallback();
	private static UserInfoProtocolCallback userInfoCallback = new LoginAccountHandler();
	/**
	 * Login and InitCallback cast this request's content to PasswordLoginContent, so it has to
	 * hold that type.
	 */
	static PasswordLoginRequest requestHelper = new PasswordLoginRequest();
	private static InitProtocolCallback initCallback = new InitCallback();
	private static LoginProtocolCallback loginProtocolCallback = new LoginResultHandler();

    public interface ResultCode {
        int Success = 0;
        int Canceled = 1;// user clicked the cancel button
        int Failed = -1;
        int LoginFailed = 2;
    }
	
	public interface IPayCallback {
		/**
		 * 
		 * @param resultCode see {@link ResultCode#Success}  {@link ResultCode#Failed} {@link ResultCode#Canceled}
		 * @param errorMsg error msg
		 */
		void onPayCallback(int resultCode, String errorMsg);
	};
	
	public interface ILoginCallback {
		/**
		 * 
		 * @param resultCode resultCode see {@link ResultCode#Success}  {@link ResultCode#Failed} {@link ResultCode#Canceled} {@link ResultCode#LoginFailed}
		 * @param errorMsg error msg
		 * @param loginInfo login info
		 */
		void onCallback(int resultCode,String errorMsg,Object loginInfo);
	};

	/**
	 * login with account and password
	 * @param context Application context
	 * @param account login account
	 * @param password login password
	 * @param callback login callback
	 */
	public static void Login(final Context context,final String account,final String password, final ILoginCallback callback) {
		i91pay.appContext = context;
		ContextUtil.init(context);
		i91pay.loginCallback = callback;
		// The reply handler is registered here, before the init request, because InitCallback
		// sends the password login without registering one.
		ResponseHandler.getInstance().getHandler().setLoginCallback(loginProtocolCallback);
		((PasswordLoginContent)requestHelper.content).userName = account;
		((PasswordLoginContent)requestHelper.content).password = password;
		
		
		BaseActivity.showWaitCursor(null, appContext.getString(ResourceUtil.getResourceId(appContext,"string", "i91pay_wait_for_initializing")));
		ResponseHandler.getInstance().getHandler()
		.setProtocolCallback(initCallback);
		RequestSender.getInstance().sendTimedRequest(
				appContext, 100001L);
	}
	
	private static void startPay(RequestContent content) {
		requestContent = content;
		ResponseHandler.getInstance().getHandler()
		.setProtocolCallback(payStartCallback);
		i91PayOrderInfo orderInfo = PayOrderInfoManager
				.getPayOrderInfoManager().getPayOrderInfo();
		// This is the shared order object from PayOrderInfoManager. After a token login,
		// LoginAccountHandler overwrites its UserID and UserName.
		orderInfo.MerchantID = content.MerchantID;
		orderInfo.MerchandiseID = content.MerchandiseID;
		orderInfo.MerchandiseName = content.MerchandiseName;
		orderInfo.CooperatorOrderSerial = content.CooperatorOrderSerial;
		orderInfo.UserID = content.UserID;
		orderInfo.UserName = content.UserName;
		orderInfo.NickName = content.NickName;
		orderInfo.PandaCoins = content.PandaCoins;
		orderInfo.GiftCoins = content.GiftCoins;
		orderInfo.UserVipLevelBitmap = content.UserVipLevelBitmap;
		orderInfo.UserHeadImgBitmap = content.UserHeadImgBitmap;
		orderInfo.RequestUserInfoUrl = content.RequestUserInfoUrl;

		BaseActivity.showWaitCursor(null, appContext.getString(ResourceUtil.getResourceId(appContext,"string", "i91pay_wait_for_initializing")));
		RequestSender.getInstance().sendTimedRequest(
				appContext,
				100001L);
	}
	
	/**
	 * pay with context and param
	 * @param context Application context
	 * @param content request param info
	 * @param _callback callback
	 */
	public static boolean pay(Context context, RequestContent content,
			IPayCallback _callback) {
		// Returning false here leaves all state untouched and invokes no callback.
		if(context == null || content == null || _callback == null)
			return false;
		
		ContextUtil.init(context);
		payCallback = _callback;
		appContext = context;
		
		// Canceled is the preset outcome, so getResultCode reports it unless something calls
		// setResult before the caller reads it.
		setResult(ResultCode.Canceled, "user canceled");
		
		startPay(content);
		
		return true;
	}

	/**
	 * set result and error message
	 * @param code result code
	 * @param msg error message
	 */
	public static void setResult(int code, String msg) {
		resultCode = code;
		errorMsg = msg;
	}

	/**
	 * get result code
	 * @return result code
	 */
	public static int getResultCode() {
		return resultCode;
	}

	/**
	 * get error message
	 * @return error message
	 */
	public static String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * get pay callback
	 * @return {@link IPayCallback}
	 */
	public static IPayCallback getCallback() {
		return payCallback;
	}

	static void loginWithToken(){
		ResponseHandler.getInstance().getHandler().setUserInfoCallback(userInfoCallback);
		
		LoginTokenRequest loginTokenReq = new LoginTokenRequest();
		// PayStartCallback calls this only when requestContent and a non-empty LoginToken exist.
		String token = requestContent.LoginToken;
		try {
			// The token is encrypted the same way InitCallback encrypts credentials: AES with the
			// hex-decoded LocalKey, then hex text.
			token = CryptoUtil
					.bytesToHex(AesCipher
							.encrypt(
									null,
									token.getBytes(),
									CryptoUtil.hexToBytes(ConfigManager
											.getInstance().getPayConfig().LocalKey)));
		} catch (Exception e) {
			e.printStackTrace();
			BaseActivity.hideWaitCursor();
			// A failed encryption is reported as LoginFailed rather than thrown, and no request is
			// sent.
			onLoginFailed();
			return;
		}
		((LoginTokenContent)loginTokenReq.content).token = token;
		RequestSender.getInstance()
				.sendLoginTokenRequest(loginTokenReq, appContext);
	}
	 
	static void startPayRequest() {
		PayManager.getInstance().startPayCenter(
				requestContent, ContextUtil.getContext(), true);
	}
	
	/**
	 * The text is always the generic connection-failure string, whatever caused the failure.
	 */
	static void onLoginFailed() {
		String failMsg = appContext
                .getString(ResourceUtil
                        .getResourceId(
                                appContext,
                                "string",
                                "i91pay_connect_to_server_failed"));
		payCallback.onPayCallback(ResultCode.LoginFailed, failMsg);
	} 
}
