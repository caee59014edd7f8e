/*
 * Supplies the Alipay labels and resource key to the money-choosing screen it extends. loadPayType
 * builds its item from the configured Alipay app channel, and choosing this pay type selects a
 * channel through chooseChannel. Both read the static channel settings in PayConfigs.
 */
package com.elvedor.android.app;

import android.os.Bundle;

import com.elvedor.android.util.ActionLauncher;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.PayChannelConfig;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.PayConfigs;

public class i91PayChooseMoneyAlipayActivtiy extends i91PayChooseMoneyActivtiy {
	private void chooseChannel() {
		PayChannelConfig payChanel = PayConfigs.defaultAlipayChannel;
		// Switches to the app channel only when it is configured and the package is installed;
		// otherwise the default Alipay channel is used.
		if (PayConfigs.alipayChannel != null && ActionLauncher.isPackageInstalled(this, "com.alipay.android.app"))
			payChanel = PayConfigs.alipayChannel;

		// Passes the picked config's type and id to the inherited selection.
		selectPayChannel(payChanel.payType, payChanel.payId);
	}

	@Override
	protected String getPayTypeName() {
		return "支付宝";
	}

	@Override
	protected String getPayTypeCode() {
		return "alipay";
	}

	@Override
	protected String getResourceName() {
		return "i91pay_alipay";
	}

	@Override
	protected PayChannelItem loadPayType() {
		PayChannelConfig payChanel = PayConfigs.alipayChannel;
		// With no app channel configured there is no item to show, even though chooseChannel could
		// still fall back to the default channel.
		if (payChanel == null)
			return null;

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
