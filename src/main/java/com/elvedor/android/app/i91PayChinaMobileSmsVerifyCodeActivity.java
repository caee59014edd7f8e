/*
 * Runs China Mobile SMS recharge as two requests that share onClick. The send button posts a pay
 * order for the intent's amount. Once verifyCodeInfo is non-null, the next button posts a verify
 * request carrying that order's id and the typed code. Replies reach the handlers installed in
 * onResume; they are installed on each resume because the other pay screens put their own
 * callbacks on the same shared ResponseHandler. A successful check opens the result screen, and
 * its quit flag is passed back down the stack.
 */
package com.elvedor.android.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;

import com.elvedor.android.protocol.AccountInfo;
import com.elvedor.android.protocol.account.ResponseHandler;
import com.elvedor.android.protocol.pay.AmountContent;
import com.elvedor.android.protocol.pay.PayManager;
import com.elvedor.android.protocol.pay.PayOrderRequest;
import com.elvedor.android.protocol.pay.VerifyContent;
import com.elvedor.android.protocol.pay.VerifyRequest;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.DeviceInfo;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.StringCallback;
import com.elvedor.android.util.ToastUtil;

/**
 * China Mobile's SMS recharge asks for the code its SMS brings: the code is requested, typed (or
 * taken from the incoming SMS) and checked by the pay server.
 */
public class i91PayChinaMobileSmsVerifyCodeActivity extends BaseActivity implements View.OnClickListener {
	EditText verifyCodeEdit;
	/**
	 * Stays null until an order reply is stored here; while it is null the next button sends
	 * nothing.
	 */
	AccountInfo verifyCodeInfo = null;
	private View sendButton;
	private View verifyButton;
	/**
	 * Receives each SMS body the receiver below gets.
	 */
	private final StringCallback smsCallback = new CodeTextReceiver(this);

	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A long SMS arrives as several parts, and each part's body is passed on separately.
			for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
				smsCallback.onValue(message.getMessageBody());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "i91pay_sms_verify_code"));
		initTitleBar();
		verifyCodeEdit = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "verify_code_edit"));
		verifyCodeEdit.setEnabled(false);
		sendButton = findViewById(ResourceUtil.getResourceId(getApplication(), "id", "send_code_btn"));
		verifyButton = findViewById(ResourceUtil.getResourceId(getApplication(), "id", "next_btn"));
		sendButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		// Registered for the screen's whole life and paired with the unregister in onDestroy;
		// RECEIVER_EXPORTED lets the system SMS broadcast reach it.
		registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION),
				Context.RECEIVER_EXPORTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both callbacks are reinstalled on each resume, because the other pay screens replace
		// them in their own onResume.
		ResponseHandler.getInstance().getHandler().setProtocolCallback(new VerifyCodeSendHandler(this));
		ResponseHandler.getInstance().getHandler().setResultCallback(new VerifyCodeResultHandler(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(smsReceiver);
	}

	@Override
	public void onClick(View v) {
		i91PayOrderInfo info = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
		// Both buttons need the channel item configured under this name; without it a toast is
		// shown and no request goes out.
		PayChannelItem payType = ConfigManager.getInstance().getPayChannelItem("话费充值");
		if (payType == null) {
			ToastUtil.show(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_channel_info_error")));
			return;
		}
		if (v == sendButton) {
			PayOrderRequest request = new PayOrderRequest();
			AmountContent content = (AmountContent) request.content;
			content.PayType = payType.PayType;
			content.PayId = payType.PayId;
			content.UserID = info.UserID;
			content.UserName = info.UserName;
			// Double.parseDouble throws if the amount extra is missing (NullPointerException) or
			// not numeric.
			content.Amount = Double.parseDouble(getIntent().getStringExtra("amount"));
			content.PhoneNumber = DeviceInfo.getImsi();
			// Only the order request raises the wait cursor; the verify branch below does not.
			showWaitCursor(null, getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_wait_for_request_data")));
			PayManager.getInstance().sendPayOrder(request, this);
		} else if (verifyCodeInfo != null) {
			VerifyRequest request = new VerifyRequest();
			VerifyContent content = (VerifyContent) request.content;
			content.payId = payType.PayId;
			content.userId = info.UserID;
			content.userName = info.UserName;
			// The order id is the stored reply's accountId as a decimal string, so 12345 is sent
			// as "12345".
			content.orderId = String.valueOf(verifyCodeInfo.accountId);
			content.orderSerial = info.CooperatorOrderSerial;
			// Trimmed so that surrounding spaces don't reach the server; an empty code is still
			// sent.
			content.verifyCode = verifyCodeEdit.getText().toString().trim();
			PayManager.getInstance().sendVerify(request, this);
		}
	}

	/**
	 * An incoming SMS: the user is asked whether to fill its code in.
	 */
	final void handleSmsText(String text) {
		// The dialog shows the whole SMS text, and cancel closes it with no further action.
		new AlertDialog.Builder(this)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, new CodeFillClickListener(this, text))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	final void onVerifySuccess() {
		Intent intent = new Intent(this, SmsRechargeResultActivity.class);
		intent.putExtra("needQuitOrNot", needQuitOrNot);
		// Request code 1000 is not checked on return; only the quit flag in the returned data
		// matters.
		startActivityForResult(intent, 1000);
	}

	final void showResponseInfo(Integer code) {
		// The code argument is not read; every failure shows the same connect-failure toast.
		ToastUtil.show(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_connect_to_server_failed")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A true needQuitOrNot is passed up unchanged and this screen finishes, so the flow closes
		// one screen at a time.
		if (data != null && data.getBooleanExtra("needQuitOrNot", false)) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
