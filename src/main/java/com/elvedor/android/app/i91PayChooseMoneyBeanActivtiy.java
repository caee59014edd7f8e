/*
 * Offers the 91-bean balance as a pay type. loadPayType builds an amount list trimmed to the
 * user's current balance, and choosing the type opens the no-password pay center screen for a
 * result, passing the chosen money. The balance is read from the UserInfo singleton each time the
 * list is built.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;

import com.elvedor.android.util.AmountLimit;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.PayChannelItem;
import com.elvedor.android.util.PayTypeBuilder;

public class i91PayChooseMoneyBeanActivtiy extends i91PayChooseMoneyActivtiy {

	/**
	 * Rebuilt on each qualifying loadPayType call; holds a copy of the channel item whose limits
	 * are trimmed to the balance.
	 */
	private PayChannelItem beanPayType = null;

	private void startPayCenter() {
		Intent it = new Intent(this, i91PayCenterNopwdPayActivity.class);
		it.putExtra("paymoney", getPayMoney());
		it.putExtra("needQuitOrNot",needQuitOrNot);
		// Request code 1000 identifies the result of this launch.
		startActivityForResult(it, 1000);
	}

	/********************************************************
	 * 支付选择接口
	 ********************************************************/
	@Override
	protected String getPayTypeName() {
		return "91豆";
	}

	@Override
	protected String getPayTypeCode() {
		return "bean";
	}

	@Override
	protected String getResourceName() {
		return "i91pay_91bean";
	}

	@Override
	protected PayChannelItem loadPayType() {

		PayChannelItem item = null;
		String payName = getPayTypeName();
		if (payName != null) {
			item = ConfigManager.getInstance().getPayChannelItem(payName);
			double beanNumber = UserInfo.getInstance().mAccountTotalMoney;

			// A balance of 1 or less returns the configured item unchanged, with its full amount
			// list.
			if (item != null && beanNumber > 1) {

				beanPayType = null;
				PayTypeBuilder mBuilder = new PayTypeBuilder();
				beanPayType = new PayChannelItem(mBuilder);
				beanPayType.Name = item.Name;
				beanPayType.Descript = item.Descript;
				beanPayType.PayType = item.PayType;
				beanPayType.PayId = item.PayId;
				beanPayType.ViewType = item.ViewType;
				beanPayType.ResKey = item.ResKey;

				beanPayType.AmountLimits.clear();
				// Example: limits 10, 50 and 100 with a balance of 60.5 keep 10 and 50, and the
				// step after the loop then adds 60.
				for (int i = 0; i < item.AmountLimits.size(); ++i) {
					// 不超过总额度的都加上
					if (item.AmountLimits.get(i).Value <= beanNumber) {
						beanPayType.AmountLimits.add(item.AmountLimits.get(i));// 91豆额度
					}
				}

				// 当前持有的额度追加到列表末尾

				AmountLimit mLimit = new AmountLimit(mBuilder);
				// The cast drops the fraction, so a balance of 60.5 becomes 60.
				mLimit.Value = (int) UserInfo.getInstance().mAccountTotalMoney;
				beanPayType.AmountLimits.add(mLimit);
				return beanPayType;

			}
		}
		return item;
	}

	@Override
	protected void onPayTypeChosen() {
		PayChannelItem item = ConfigManager.getInstance().getPayChannelItem("91豆");
		if (item != null) {
			// 选中91豆并直接去支付中心支付
			startPayCenter();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
};
