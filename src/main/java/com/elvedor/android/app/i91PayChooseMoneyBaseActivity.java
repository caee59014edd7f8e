package com.elvedor.android.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvedor.android.adapter.AdapterDataSource;
import com.elvedor.android.util.ActionLauncher;
import com.elvedor.android.util.AmountLimit;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.CurrencyRate;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.ResourceUtil;

/**
 * Base for the amount pickers: subclasses supply the pay type name, the code used as the key for
 * the saved amount, and the channel item whose AmountLimits fill the adapter.
 */
public class i91PayChooseMoneyBaseActivity extends BaseActivity implements AdapterDataSource {

	protected PayChannelItem payType = null;
	protected ChoosePayTypeDataWrapper wrapper = null;
	protected i91PayChooseMoneyAdapter adapter = null;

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
	 * Returns -1 when no amount matches. It reloads the pay type on each call and throws if that
	 * is null or p is not numeric.
	 */
	protected int findAmountIndex(String p) {
		PayChannelItem item = loadPayType();
		int index = -1;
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
		return ConfigManager.getInstance().getPayType(payName);
	}

	protected String loadSavedSelection() {
		String pid = getPayTypeCode();
		if (pid == null)
			return null;

		String p = ActionLauncher.loadValue(pid);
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
		ActionLauncher.saveValue(pid, p);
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

	}
}

;
