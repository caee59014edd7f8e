/*
 * Pays an order from the account balance. The screen shows the user name, order amount and
 * balance, and disables payment when the balance is short. Tapping pay encrypts the pay password
 * and sends a create-order request through PayManager, and payListener is installed on the
 * response handler on each resume. A needQuit flag from a child screen or the back key is passed
 * up as RESULT_OK with needQuitOrNot, so the calling screens can close in turn.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvedor.android.crypto.AesCipher;
import com.elvedor.android.crypto.CryptoUtil;
import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.listener.ProtocolCallback;
import com.elvedor.android.protocol.account.ResponseHandler;
import com.elvedor.android.protocol.pay.FullPayContent;
import com.elvedor.android.protocol.pay.CreateOrderRequest;
import com.elvedor.android.protocol.pay.PayManager;
import com.elvedor.android.util.ActionLauncher;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

public class i91PayCenterNopwdPayActivity extends BaseActivity {
	
	/**
	 * Order amount in yuan as a decimal string from the paymoney extra; it is displayed, compared
	 * against the balance and sent unchanged as OrderMoney.
	 */
	private String orderMoney = "";
	private String password = "";
	
	private TextView accountMoneyView = null;
	private TextView insufficientView = null;
	private TextView passportIdView = null;
	private EditText passwordEdit = null;
	private LinearLayout payPanel = null;
	
	private View.OnClickListener payClickListener = new PayClickListener(this);
	
	private ProtocolCallback payListener = new PayResultCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "i91pay_pay_nopwd"));
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ResponseHandler.getInstance().getHandler().setProtocolCallback(payListener);
	}

	private void initViews() {
		Intent intent = getIntent();
		
		passportIdView = (TextView)this.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "nopwdpaycenter_passport_id"));
		final String passportIdTxt = String.format(this.getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_passport_id_txt")), UserInfo.getInstance().mUserName);
		passportIdView.setText(passportIdTxt);
		
		// Requires the paymoney extra; a missing or non-numeric value makes parseDouble below
		// throw.
		orderMoney = intent.getExtras().getString("paymoney");
		final String orderMoneyTxt = String.format(this.getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_nopwd_paymoney")), orderMoney);
		TextView paymoneyView = (TextView)this.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "nopwdpaycenter_paymoney"));
		paymoneyView.setText(orderMoneyTxt);
		
		// Truncates the balance to whole cents: 12.349 becomes 1234, which is shown below as
		// 12.34.
		int accountMoneyCent = (int)(UserInfo.getInstance().mAccountTotalMoney * 100);
		accountMoneyView = (TextView)this.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "nopwdpaycenter_accountmoney"));
		String accountMoneyTxt = String.format("%.2f", accountMoneyCent/100.0);
		accountMoneyTxt = String.format(this.getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_account_balance")), accountMoneyTxt);
		accountMoneyView.setText(accountMoneyTxt);
		
		passwordEdit = (EditText)this.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "nopwdpaycenter_password_edit"));
		Button payBtn = (Button)this.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "nopwdpay_pay_btn"));
		payBtn.setOnClickListener(payClickListener);
		insufficientView = (TextView)this.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "nopwdpaycenter_accountmoney_insufficient"));
		
		// Compares the balance in cents with orderMoney (yuan, as the amount screen gives it) in
		// cents. For example, 1234 against "15" disables payment.
		if(accountMoneyCent < Double.parseDouble(orderMoney) * 100){
			// A short balance shows the warning and disables both the pay button and the password
			// field, so the button cannot reach submitPayment.
			insufficientView.setVisibility(View.VISIBLE);
			payBtn.setEnabled(false);
			passwordEdit.setEnabled(false);
		}
		
		// 标题栏
		((TextView)this.findViewById(ResourceUtil.getResourceId(getApplication(), "id", "title_textview"))).setText(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_91bean")));
		initBackButton();
	}
	
	/**
	 * Only toasts when the trimmed password is empty. Otherwise it shows the wait cursor and
	 * builds the order from the account-balance channel config and the shared order info.
	 */
	final void submitPayment() {
		
		try {
			Double money = Double.parseDouble(orderMoney);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		password = passwordEdit.getText().toString().trim();
		
		if(TextUtils.isEmpty(password)){
			ToastUtil.show(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_password_empty"));
		}
		else{
			this.showWaitCursor(null, this.getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_wait_for_request_data")));
			PayChannelItem pci = ConfigManager.getInstance().getPayChannelItem("91豆");
			
			// Without a config item for the channel no order is sent, but the preferences below
			// are still written.
			if(pci != null){
				// Merchandise fields, user name and id, and the CooperatorOrderSerial set in the
				// pay center's onResume all come from this shared order info.
				i91PayOrderInfo info = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
				CreateOrderRequest orderRequest = new CreateOrderRequest();
				((FullPayContent) orderRequest.content).PayId = pci.PayId;
				((FullPayContent) orderRequest.content).PayType = pci.PayType;
				((FullPayContent) orderRequest.content).MerchandiseID = info.MerchandiseID;
				((FullPayContent) orderRequest.content).MerchandiseName = info.MerchandiseName;
				((FullPayContent) orderRequest.content).CooperatorOrderSerial = info.CooperatorOrderSerial;
				((FullPayContent) orderRequest.content).OrderMoney = this.orderMoney;
				
				try {
					// The hex LocalKey from the pay config is turned into bytes, the password is
					// encrypted with it and the result is stored as hex; an exception is only
					// printed and the order is still sent.
					String key = ConfigManager.getInstance().getPayConfig().LocalKey;
					byte[] keyByte = CryptoUtil.hexToBytes(key);
					byte[] passwordByte = AesCipher.encrypt(null, password.getBytes(), keyByte);
					((FullPayContent) orderRequest.content).PayPassword = CryptoUtil.bytesToHex(passwordByte);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				((FullPayContent) orderRequest.content).UserName =info.UserName;
				((FullPayContent) orderRequest.content).UserID = info.UserID;
				
				PayManager.getInstance().sendCreateOrder(orderRequest, this);
			}
			
			//存储lastpayid
			ActionLauncher.saveIntPreference("91豆", 1);
			// The pay center reads lastpayid on resume and flags this channel as the last one
			// used.
			ActionLauncher.savePreference("lastpayid", "91豆");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(data != null){
			// A child's needQuitOrNot of true sets the inherited needQuit; a value of false never
			// clears it.
			boolean needQuitOrNot = data.getBooleanExtra("needQuitOrNot", false);
			if(needQuitOrNot) { needQuit = needQuitOrNot; }
		}
		
		// With needQuit set, the screen answers its caller with RESULT_OK and needQuitOrNot true
		// and finishes, which passes the quit request one level up.
		if(needQuit) {
			if (data == null) { data = new Intent(); }
			data.putExtra("needQuitOrNot", true);
			this.setResult(RESULT_OK, data);
			this.finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back with needQuit set reports the flag to the caller the same way and consumes the key;
		// any other key, or back without needQuit, gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && needQuit) {
			Intent data = new Intent();
			data.putExtra("needQuitOrNot", needQuit);
			this.setResult(RESULT_OK, data);
			this.finish();
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
	/**
	 * Success goes to ActionLauncher.handleSuccess with the response message and this activity;
	 * failure only toasts the message.
	 */
	final void showResultMessage(ProtocolResponse resp) {
		if (resp.result) {
			ActionLauncher.handleSuccess(resp.errorMsg, this);
		}
		else {
			ToastUtil.show(resp.errorMsg);
		}
	}
}
