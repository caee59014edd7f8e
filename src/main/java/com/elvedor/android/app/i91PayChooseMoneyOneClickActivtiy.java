/*
 * Supplies the one-click channel's labels and resource key to the inherited money chooser. Both
 * loadPayType and the choice handler read PayConfigs.oneClickChannel, so with no config the type
 * has no item and choosing it selects nothing.
 */
package com.elvedor.android.app;

import android.os.Bundle;

import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.PayChannelConfig;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.PayConfigs;

public class i91PayChooseMoneyOneClickActivtiy extends i91PayChooseMoneyActivtiy {
	private void chooseChannel() {
		PayChannelConfig payChanel = PayConfigs.oneClickChannel;
		// As in loadPayType, a missing channel config is checked for null, and nothing is
		// selected here.
		if (payChanel == null)
			return;
		selectPayChannel(payChanel.payType, payChanel.payId);
	}

	@Override
	protected String getPayTypeName() {
		return "财付通";
	}

	@Override
	protected String getPayTypeCode() {
		return "oneclick";
	}

	@Override
	protected String getResourceName() {
		return "i91pay_tenpay";
	}

	@Override
	protected PayChannelItem loadPayType() {
		PayChannelConfig payChanel = PayConfigs.oneClickChannel;
		if (payChanel == null)
			return null;

		// Looks the item up by the configured type and id rather than by display name, unlike the
		// card variants.
		return ConfigManager.getInstance().getPayChannelItem(payChanel.payType, payChanel.payId);
	}

	@Override
	protected void onPayTypeChosen() {
		chooseChannel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
};
