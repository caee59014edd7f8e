package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.elvedor.android.util.CurrencyRate;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

/**
 * Base for the amount pickers: subclasses supply the pay type name, the code used as the key for
 * the saved amount, and the channel item whose AmountLimits fill the adapter.
 */
public class i91PayChooseMoneyActivtiy extends BaseActivity implements AdapterDataSource {

	protected PayChannelItem payType = null;
	protected ChoosePayTypeDataWrapper wrapper = null;
	protected i91PayChooseMoneyAdapter adapter = null;

	String inputText = "";
	EditText inputView = null;
	boolean clearPending = false;
	Handler handler = new Handler();
	Runnable refreshTask = new ChooseMoneyRefreshTask(this);
	private ChooseMoneyResponseListener responseListener = new ChooseMoneyResponseListener(this);
	private String payMoney = "";

	private void initAdapter() {
		payType = loadPayType();
		adapter = new i91PayChooseMoneyAdapter(this, this, getApplication());
	}

	protected String getPayTypeName() {
		return null;
	}

	protected String getPayTypeCode() {
		return null;
	}

	/**
	 * Returns -1 when no amount matches or the pay type is not configured. It reloads the pay type
	 * on each call and throws if p is not numeric.
	 */
	protected int findAmountIndex(String p) {
		PayChannelItem item = loadPayType();
		int index = -1;
		if (item == null)
			return index;
		for (int i = 0; i < item.AmountLimits.size(); i++) {
			// Compares parsed doubles exactly, so "50" and "50.0" both match a Value of 50.
			if (Double.parseDouble(p) == item.AmountLimits.get(i).Value) {
				index = i;
				break;
			}
		}
		return index;
	}

	protected PayChannelItem loadPayType() {
		String payName = getPayTypeName();
		if (payName == null)
			return null;
		return ConfigManager.getInstance().getPayChannelItem(payName);
	}

	protected String loadSavedSelection() {
		String pid = getPayTypeCode();
		if (pid == null)
			return null;

		String p = ActionLauncher.getPreference(pid);
		// An empty saved value counts as no selection.
		if (p == null || TextUtils.equals(p, ""))
			return null;
		return p;
	}

	protected int selectAmount(String p) {
		int index = -1;
		// With no amount, the first item is the one left selected.
		if (p == null || TextUtils.isEmpty(p)) {

			adapter.setOtherItemsUnSelected(0);
		} else {

			index = findAmountIndex(p);
			adapter.setOtherItemsUnSelected(index);
			// Items are only marked selected on a match; with -1 the adapter just clears the
			// others.
			if (index != -1)
				adapter.setItemSelected(index);
		}
		return index;
	}

	protected void restoreSelection() {
		String p = loadSavedSelection();
		int index = 0;
		if (p != null) {
			// A saved amount missing from the list passes -1 as the initial item.
			index = findAmountIndex(p);
			adapter.setInitialSelectedItem(index);
		} else {

			adapter.setInitialSelectedItem(0);
		}
	}

	protected void saveSelection(String p) { // 保存金额
		String pid = getPayTypeCode();
		if (pid == null)
			return;
		ActionLauncher.savePreference(pid, p);
	}

	/********************************************************
	 * 适配器数据源
	 ********************************************************/
	@Override
	public int getCount() {
		if (payType == null || payType.AmountLimits == null)
			return 0;

		return payType.AmountLimits.size();
	}

	@Override
	public ChoosePayTypeDataWrapper getData(int position) {
		if (payType == null || payType.AmountLimits == null)
			return null;

		// A single wrapper is reused and overwritten on each call, so callers must read Name
		// before asking for another position.
		if (wrapper == null)
			wrapper = new ChoosePayTypeDataWrapper();
		AmountLimit limit = payType.AmountLimits.get(position);
		CurrencyRate rate = ConfigManager.getInstance().getCurrencyRate("熊猫币");
		int panda = 0;
		// A pay type AmountLimit of 0 converts the face value; otherwise Premium is converted. For
		// example, rate 10 and Value 50 give 500.
		if (payType.AmountLimit == 0) {
			panda = rate.rate * limit.Value;

		} else {
			panda = rate.rate * limit.Premium;
		}
		String format = getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_input_money_ratio_btn"));

		String btn_title = String.format(format, limit.Value, panda);
		wrapper.Name = btn_title;
		return wrapper;
	}

	@Override
	public Object getObject(int position) {
		if (payType == null || payType.AmountLimits == null)
			return null;
		return payType.AmountLimits.get(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate so that subclass overrides of loadPayType are already usable.
		initAdapter();

		setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "i91pay_choose_money"));
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ResponseHandler.getInstance().getHandler().setProtocolCallback(responseListener);
	}

	private void initViews() {
		initTitleBar();
		setTitleText(getString(ResourceUtil.getResourceId(getApplication(), "string", getResourceName())));

		GridView grid = (GridView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "choose_money_gridview"));
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				AmountLimit limit = (AmountLimit) adapter.getItem(position);
				inputText = String.valueOf(limit.Value);
				handler.post(new ChooseMoneyInputResetTask(i91PayChooseMoneyActivtiy.this));
			}
		});

		inputView = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "choose_money_input"));
		inputView.setOnTouchListener(new ChooseMoneyTouchListener(this));
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				inputText = s.toString();
				handler.post(refreshTask);
			}
		});
		findViewById(ResourceUtil.getResourceId(getApplication(), "id", "choose_money_ok"))
				.setOnClickListener(new ChooseMoneyOkClickListener(this));

		if (adapter.getCount() > 0) {
			restoreSelection();
			String saved = loadSavedSelection();
			AmountLimit first = (AmountLimit) adapter.getItem(0);
			inputText = saved != null && findAmountIndex(saved) >= 0 ? saved : String.valueOf(first.Value);
			inputView.setText(inputText);
		}
	}

	/**
	 * The resource name of the screen's title.
	 */
	protected String getResourceName() {
		return "i91pay_recharge_title";
	}

	/**
	 * Called with a valid amount: the subclass sends it to its channel.
	 */
	protected void onPayTypeChosen() {
	}

	protected String getPayMoney() {
		return payMoney;
	}

	final void refreshAmount(String text) {
		selectAmount(text);
	}

	/**
	 * A whole amount above zero goes on to the channel and is remembered; anything else is refused
	 * before any request.
	 */
	final void submitAmount(String text) {
		int amount = 0;
		try {
			amount = Integer.parseInt(text.trim());
		} catch (Exception e) {
			amount = 0;
		}
		if (amount <= 0) {
			ToastUtil.show(getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_input_money_error")));
			return;
		}
		payMoney = String.valueOf(amount);
		saveSelection(payMoney);
		onPayTypeChosen();
	}

	/**
	 * Sends the order for the chosen amount through the given channel.
	 */
	protected void selectPayChannel(int type, int id) {
		PayOrderRequest request = new PayOrderRequest();
		AmountContent content = (AmountContent) request.content;
		i91PayOrderInfo info = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
		content.PayType = type;
		content.PayId = id;
		content.UserID = info.UserID;
		content.UserName = info.UserName;
		content.Amount = Double.parseDouble(payMoney);
		showWaitCursor(null, getString(ResourceUtil.getResourceId(getApplication(), "string", "i91pay_wait_for_request_data")));
		PayManager.getInstance().sendPayOrder(request, this);
		ActionLauncher.savePreference("lastpayid", getPayTypeName());
	}

	/**
	 * The order was accepted: the balance the server gives is kept and the result screen shown.
	 */
	final void showGetAccountInfoResult(AccountInfo info) {
		UserInfo.getInstance().mAccountTotalMoney = info.accountTotalMoney;
		clearPending = true;
		handler.post(new ChooseMoneyClearInputTask(this));
		ActionLauncher.handleSuccess(info.errorMsg, this);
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
}

;
