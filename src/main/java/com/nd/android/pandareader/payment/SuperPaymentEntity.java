/*
 * Derives an id for any PaymentEntity: the code when non-empty, else the second
 * underscore-separated part of the description, such as b from a_b_c; getItemId turns it into a
 * long, -1 by default.
 */
package com.nd.android.pandareader.payment;

import android.text.TextUtils;

import com.nd.android.pandareader.util.AppUtils;

public abstract class SuperPaymentEntity implements
		PaymentEntity {

	@Override
	public final String getId() {
		String id = null;
		if (TextUtils.isEmpty(getCode())) {
			if (!TextUtils.isEmpty(getDescription())) {
				String[] parsed = getDescription().split("_");
				if (parsed != null && parsed.length > 1) {
					id = parsed[1];
				}
			}
		} else {
			id = getCode();
		}
		return id;
	}

	@Override
	public final long getItemId() {
		return AppUtils.getLongValue(getId(), -1L);
	}

}
