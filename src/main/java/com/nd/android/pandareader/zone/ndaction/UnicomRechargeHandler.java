/*
 * Stores the pid of an SMS-code request and, for pid 2 with at least three fields, the user code
 * and the pay code.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareaderlib.log.StringUtils;

final class UnicomRechargeHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String urls) {
		// requestsmscode,业务代码,计费代码
		if (StringUtils.isEmpty(urls))
			return;
		String[] url = TextUtils.split(urls, ",");
		if (url != null && url.length > 0) {
			// The pid is stored quote-trimmed whatever its value; extra fields for any pid other
			// than 2 are ignored.
			String pid = UrlUtils.trimQuotes(url[0]);
			ndActionUrl.putParam("rechargepandacoin_pid", pid);
			// pid 2 reads url[1] and url[2] when both are present.
			if ("2".equals(pid) && url.length > 2) {
				ndActionUrl.putParam("unicom_user_code", UrlUtils.trimQuotes(url[1]));
				ndActionUrl.putParam("unicom_pay_code", UrlUtils.trimQuotes(url[2]));
			}
		}
	}

}
