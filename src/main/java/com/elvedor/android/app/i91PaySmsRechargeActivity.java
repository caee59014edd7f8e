package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.elvedor.android.protocol.AccountInfo;
import com.elvedor.android.protocol.account.ResponseHandler;
import com.elvedor.android.protocol.pay.AmountContent;
import com.elvedor.android.protocol.pay.PayManager;
import com.elvedor.android.protocol.pay.PayOrderRequest;
import com.elvedor.android.ui.AdapterDataSource;
import com.elvedor.android.util.ActionLauncher;
import com.elvedor.android.util.AmountLimit;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.DeviceInfo;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

/**
 * Recharge charged to the phone bill: an amount is ordered by SMS; China Mobile then asks for
 * the code it sends back.
 */
public class i91PaySmsRechargeActivity extends BaseActivity implements AdapterDataSource, View.OnClickListener {
	private PayChannelItem payType = null;
	private ChoosePayTypeDataWrapper wrapper = null;
	int selectedMoneyIndex = 0;
	private String amount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "i91pay_sms_recharge"));
		payType = ConfigManager.getInstance().getPayChannelItem("话费充值");
		initTitleBar();
		setTitleText(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_sms_recharge_title")));
		GridView grid = (GridView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "amount_gridview"));
		i91PayChooseMoneyAdapter adapter = new i91PayChooseMoneyAdapter(this, this, getApplication());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new SmsMoneyItemClickListener(this));
		if (getCount() > 0) {
			adapter.setInitialSelectedItem(0);
			selectAmount(String.valueOf(payType.AmountLimits.get(0).Value));
		}
		findViewById(ResourceUtil.getResourceId(getApplication(), "id", "next_btn")).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ResponseHandler.getInstance().getHandler().setProtocolCallback(new SmsRechargeResponseListener(this));
	}

	final void selectAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public void onClick(View v) {
		if (payType == null || amount == null) {
			ToastUtil.show(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_channel_info_error")));
			return;
		}
		i91PayOrderInfo info = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
		PayOrderRequest request = new PayOrderRequest();
		AmountContent content = (AmountContent) request.content;
		content.PayType = payType.PayType;
		content.PayId = payType.PayId;
		content.UserID = info.UserID;
		content.UserName = info.UserName;
		content.Amount = Double.parseDouble(amount);
		showWaitCursor(null, getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_wait_for_request_data")));
		PayManager.getInstance().sendPayOrder(request, this);
		ActionLauncher.savePreference("lastpayid", "话费充值");
	}

	/**
	 * The order is placed: China Mobile goes on to the verify code, the others to the result.
	 */
	final void showGetAccountInfoResult(AccountInfo info) {
		Intent intent;
		if (DeviceInfo.getCarrierType() == 0) {
			intent = new Intent(this, i91PayChinaMobileSmsVerifyCodeActivity.class);
			intent.putExtra("amount", amount);
		} else {
			intent = new Intent(this, SmsRechargeResultActivity.class);
		}
		intent.putExtra("needQuitOrNot", needQuitOrNot);
		startActivityForResult(intent, 1000);
	}

	final void showResponseInfo(Integer code) {
		ToastUtil.show(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_connect_to_server_failed")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getBooleanExtra("needQuitOrNot", false)) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getCount() {
		return payType == null ? 0 : payType.AmountLimits.size();
	}

	@Override
	public ChoosePayTypeDataWrapper getData(int position) {
		if (wrapper == null)
			wrapper = new ChoosePayTypeDataWrapper();
		wrapper.Name = String.valueOf(payType.AmountLimits.get(position).Value);
		return wrapper;
	}

	@Override
	public Object getObject(int position) {
		AmountLimit limit = payType.AmountLimits.get(position);
		return limit;
	}
}
