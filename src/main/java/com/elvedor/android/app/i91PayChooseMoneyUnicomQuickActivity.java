package com.elvedor.android.app;

import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.PayChannelItem;

/**
 * Unicom quick pay amount picker: the channel comes from the config item looked up by name.
 */
public class i91PayChooseMoneyUnicomQuickActivity extends i91PayChooseMoneyActivtiy {

	@Override
	protected String getPayTypeName() {
		return "联通快捷支付";
	}

	@Override
	protected String getPayTypeCode() {
		return "unicomquick";
	}

	@Override
	protected String getResourceName() {
		return "i91pay_unicom_quick";
	}

	@Override
	protected void onPayTypeChosen() {
		PayChannelItem item = ConfigManager.getInstance().getPayChannelItem(getPayTypeName());
		if (item != null) {
			selectPayChannel(item.PayType, item.PayId);
		}
	}
}
