/*
 * Supplies the credit-card labels and resource key to the inherited money chooser. Choosing this
 * type looks up the channel item by its display name and selects that item's type and id.
 */
package com.elvedor.android.app;

import android.os.Bundle;

import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.PayChannelItem;

public class i91PayChooseMoneyVisaActivtiy extends i91PayChooseMoneyActivtiy {

	@Override
	protected String getPayTypeName() {
		return "信用卡";
	}

	@Override
	protected String getPayTypeCode() {
		return "visacard";
	}

	@Override
	protected String getResourceName() {
		return "i91pay_credit_card";
	}

	@Override
	protected void onPayTypeChosen() {
		PayChannelItem item = ConfigManager.getInstance().getPayChannelItem(getPayTypeName());
		if (item != null) {
			selectByPayType(item.PayType, item.PayId);
		}
	}

	/**
	 * Subclasses can override this to change how the looked-up type and id are selected.
	 */
	protected void selectByPayType(int type, int id) {
		selectPayChannel(type, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
};
