/*
 * Parses a recharge action. First the whole decoded payload is kept as
 * message_recharge_panda_coin, and then the first field picks a payment route. pid 1
 * Base64-decodes the second field into rechargepandacoin_params. pid 2 Base64-decodes it into
 * JSON, copies five order fields and stores the third field as the SMS code.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.zone.softwarecommend.Base64Utils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

final class RechargeHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String urls) {
		// nd://rechargepandacoin,pid,params[,params2]
		try {
			// This runs before the empty check, so a decode failure is only logged and parsing
			// goes on.
			ndActionUrl.putParam("message_recharge_panda_coin", UrlUtils.trimQuotes(URLDecoder.decode(urls)));
		} catch (Exception e) {
			Logger.error(e);
		}
		if (StringUtils.isEmpty(urls))
			return;
		String[] url = TextUtils.split(urls, ",");
		if (url != null && url.length >= 2) {
			String pid = UrlUtils.trimQuotes(url[0]);
			ndActionUrl.putParam("rechargepandacoin_pid", pid);
			// A pid other than "1" or "2" stores only the pid.
			if ("1".equals(pid)) {
				Logger.debug("alipayParams: " + url[1]);
				// The decoded bytes become a String in the platform default charset. Here url[1]
				// is decoded without quote trimming, unlike in the pid 2 path.
				String alipayParams = new String(Base64Utils.decode(url[1]));
				Logger.debug("alipayParams(Base64): " + alipayParams);
				ndActionUrl.putParam("rechargepandacoin_params", UrlUtils.trimQuotes(alipayParams));
			} else if ("2".equals(pid)) {
				// Base64 解码 -> Json 解析
				try {
					// A Base64, JSON or missing-key error is logged and keeps the fields already
					// stored; the SMS code below is still stored.
					JSONObject params = new JSONObject(new String(
							Base64Utils.decode(UrlUtils.trimQuotes(url[1]))));
					ndActionUrl.putParam("unicom_user_code",
							params.getString("userCode"));
					ndActionUrl.putParam("unicom_order_id",
							params.getString("orderId"));
					ndActionUrl.putParam("unicom_pay_code",
							params.getString("payCode"));
					ndActionUrl.putParam("unicom_product_desc",
							params.getString("productDesc"));
					ndActionUrl.putParam("unicom_product_id",
							params.getString("productId"));
				} catch (Exception ex) {
					Logger.error(ex);
				}
				ndActionUrl
						.putParam("unicom_sms_code", UrlUtils.trimQuotes(url[2]));
			}
		}
	}

}
