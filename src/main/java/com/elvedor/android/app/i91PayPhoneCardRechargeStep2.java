/*
 * Builds the card-value grid from the PayChannelItem in the launching intent and also acts as that
 * grid's data source. Tapping a cell moves selectedAmountIndex. onNextClicked checks the card
 * fields and posts a pay order whose amount is the selected AmountLimit's Value. The screen is its
 * own protocol callback, and a successful AccountInfo reply stores the new balance before
 * ActionLauncher.handleSuccess runs. A quit flag coming back from a later screen closes this one.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.elvedor.android.protocol.AccountInfo;
import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.account.ResponseHandler;
import com.elvedor.android.protocol.listener.ProtocolCallback;
import com.elvedor.android.protocol.pay.AmountContent;
import com.elvedor.android.protocol.pay.PayManager;
import com.elvedor.android.protocol.pay.PayOrderRequest;
import com.elvedor.android.ui.AdapterDataSource;
import com.elvedor.android.util.ActionLauncher;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

/**
 * Second step of the phone card recharge: the card's face value, number and password for the
 * operator chosen in step one, sent as a pay order.
 */
public class i91PayPhoneCardRechargeStep2 extends BaseActivity implements AdapterDataSource, ProtocolCallback {
	private PayChannelItem channel = null;
	private ChoosePayTypeDataWrapper wrapper = null;
	private i91PayChooseMoneyAdapter amountAdapter = null;
	/**
	 * An index into channel.AmountLimits that starts at 0, so the first value counts as chosen
	 * until another cell is tapped.
	 */
	int selectedAmountIndex = 0;
	EditText cardNumberEdit;
	EditText cardPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "i91pay_rechargecard_recharge_step2"));
		// The caller must put a PayChannelItem under this key, because channel.Name is read below
		// without a null check.
		channel = (PayChannelItem) getIntent().getSerializableExtra("PayChannelItem");

		initTitleBar();
		setTitleText(channel.Name);
		GridView grid = (GridView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "amount_gridview"));
		amountAdapter = new i91PayChooseMoneyAdapter(this, this, getApplication());
		// The cell is marked before setAdapter, so the first draw already shows the highlight.
		amountAdapter.setInitialSelectedItem(selectedAmountIndex);
		grid.setAdapter(amountAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				selectedAmountIndex = position;
				// setInitialSelectedItem clears the set first, so exactly one cell stays
				// highlighted.
				amountAdapter.setInitialSelectedItem(position);
			}
		});
		cardNumberEdit = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "card_number_edit"));
		cardPasswordEdit = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "card_password_edit"));
		findViewById(ResourceUtil.getResourceId(getApplication(), "id", "next_btn"))
				.setOnClickListener(new PhoneCardStep2ClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reinstalled on each resume, because the other pay screens replace the shared protocol
		// callback in their own onResume.
		ResponseHandler.getInstance().getHandler().setProtocolCallback(this);
	}

	/**
	 * A card needs its number and password; a missing one is refused before any request.
	 */
	final void onNextClicked() {
		String cardNumber = cardNumberEdit.getText().toString().trim();
		String cardPassword = cardPasswordEdit.getText().toString().trim();
		// The checks run in order: number, then password, then channel; the first failure shows
		// its toast and returns before any request.
		if (TextUtils.isEmpty(cardNumber)) {
			ToastUtil.show(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_card_number_empty")));
			return;
		}
		if (TextUtils.isEmpty(cardPassword)) {
			ToastUtil.show(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_card_password_empty")));
			return;
		}
		// Without this check, get(selectedAmountIndex) on an empty list would throw
		// IndexOutOfBoundsException.
		if (getCount() == 0) {
			ToastUtil.show(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_channel_info_error")));
			return;
		}
		i91PayOrderInfo info = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
		PayOrderRequest request = new PayOrderRequest();
		AmountContent content = (AmountContent) request.content;
		content.PayType = channel.PayType;
		content.PayId = channel.PayId;
		content.UserID = info.UserID;
		content.UserName = info.UserName;
		// Sends the face value of the tapped cell: index 1 of values 30, 50 and 100 sends 50.
		content.Amount = channel.AmountLimits.get(selectedAmountIndex).Value;
		content.CardNumber = cardNumber;
		content.CardPassword = cardPassword;
		showWaitCursor(null, getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_wait_for_request_data")));
		PayManager.getInstance().sendPayOrder(request, this);
		// The last-used channel is saved under this fixed name as soon as the order is sent,
		// before any reply.
		ActionLauncher.savePreference("lastpayid", "手机充值卡");
	}

	@Override
	public void onResponse(Object response) {
		hideWaitCursor();
		// Only an AccountInfo whose result is true counts as success; null or an unknown object
		// ends in the connect-failure toast.
		if (response instanceof AccountInfo && ((AccountInfo) response).result) {
			UserInfo.getInstance().mAccountTotalMoney = ((AccountInfo) response).accountTotalMoney;
			ActionLauncher.handleSuccess(((AccountInfo) response).errorMsg, this);
		} else if (response instanceof ProtocolResponse) {
			ToastUtil.show(((ProtocolResponse) response).errorMsg);
		} else {
			ToastUtil.show(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_connect_to_server_failed")));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A true needQuitOrNot from a later screen is passed up unchanged, and this screen
		// finishes too.
		if (data != null && data.getBooleanExtra("needQuitOrNot", false)) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getCount() {
		// With no channel the grid is empty, and onNextClicked refuses to send.
		return channel == null ? 0 : channel.AmountLimits.size();
	}

	@Override
	public ChoosePayTypeDataWrapper getData(int position) {
		// One wrapper is shared by all positions and its Name is overwritten on each call, so
		// callers must read it before asking for another position.
		if (wrapper == null)
			wrapper = new ChoosePayTypeDataWrapper();
		// Cells show only the bare face value, with no currency conversion.
		wrapper.Name = String.valueOf(channel.AmountLimits.get(position).Value);
		return wrapper;
	}

	@Override
	public Object getObject(int position) {
		// Returns the AmountLimit itself, which SelectableGridAdapter.getItem hands to click
		// handlers.
		return channel.AmountLimits.get(position);
	}
}
