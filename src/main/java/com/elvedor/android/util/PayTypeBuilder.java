/*
 * Turns the parsed init reply into what ConfigManager.checkInit stores: groups that hold channels,
 * channels that hold items, and items that hold amount limits, plus currency rates and the fixed
 * web channel configs. Required keys are read with get methods, which throw JSONException when a
 * key is missing or has the wrong type, and one such throw makes checkInit return false. Optional
 * keys use opt methods with the defaults given. The builder keeps no state.
 */
package com.elvedor.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds the pay channel configuration from the pay server's init reply (JSON: "CurrencyRates",
 * "ChannelGroups" of "Channels" of "Items" with "AmountLimits", and the fixed web channels).
 */
public class PayTypeBuilder {

	public ArrayList<PayChannelGroup> buildGroups(JSONObject root) throws JSONException {
		ArrayList<PayChannelGroup> groups = new ArrayList<PayChannelGroup>();
		// ChannelGroups is required, so a reply without it fails the whole init.
		JSONArray groupArray = root.getJSONArray("ChannelGroups");
		for (int i = 0; i < groupArray.length(); i++) {
			JSONObject groupObject = groupArray.getJSONObject(i);
			PayChannelGroup group = new PayChannelGroup();
			group.name = groupObject.getString("Name");
			JSONArray channelArray = groupObject.getJSONArray("Channels");
			for (int j = 0; j < channelArray.length(); j++) {
				group.channels.add(buildChannel(channelArray.getJSONObject(j)));
			}
			groups.add(group);
		}
		return groups;
	}

	private PayChannelList buildChannel(JSONObject channelObject) throws JSONException {
		PayChannelList channel = new PayChannelList();
		channel.name = channelObject.getString("Name");
		channel.resKey = channelObject.optString("ResKey", "");
		channel.sortOrder = channelObject.optInt("SortOrder", 0);
		// Items may be absent; the loop then ends at once, the channel has no items, and
		// getPayChannelItem(name) returns null for it.
		JSONArray itemArray = channelObject.optJSONArray("Items");
		for (int k = 0; itemArray != null && k < itemArray.length(); k++) {
			channel.items.add(buildItem(itemArray.getJSONObject(k)));
		}
		return channel;
	}

	private PayChannelItem buildItem(JSONObject itemObject) throws JSONException {
		PayChannelItem item = new PayChannelItem(this);
		item.Name = itemObject.getString("Name");
		item.Descript = itemObject.optString("Descript", "");
		item.PayType = itemObject.getInt("PayType");
		item.PayId = itemObject.getInt("PayId");
		item.ViewType = itemObject.optInt("ViewType", 0);
		item.ResKey = itemObject.optString("ResKey", "");
		item.AmountLimit = itemObject.optInt("AmountLimit", 0);
		JSONArray limitArray = itemObject.optJSONArray("AmountLimits");
		for (int i = 0; limitArray != null && i < limitArray.length(); i++) {
			JSONObject limitObject = limitArray.getJSONObject(i);
			AmountLimit limit = new AmountLimit(this);
			limit.Value = limitObject.getInt("Value");
			// Premium falls back to 0, but every listed amount must carry Value.
			limit.Premium = limitObject.optInt("Premium", 0);
			item.AmountLimits.add(limit);
		}
		return item;
	}

	public ArrayList<CurrencyRate> buildRates(JSONObject root) throws JSONException {
		ArrayList<CurrencyRate> rates = new ArrayList<CurrencyRate>();
		JSONArray rateArray = root.getJSONArray("CurrencyRates");
		for (int i = 0; i < rateArray.length(); i++) {
			CurrencyRate rate = new CurrencyRate();
			// Each rate entry needs both Name and Rate; a missing Rate throws rather than keeping
			// CurrencyRate's default of 1.
			rate.name = rateArray.getJSONObject(i).getString("Name");
			rate.rate = rateArray.getJSONObject(i).getInt("Rate");
			rates.add(rate);
		}
		return rates;
	}

	public PayChannelConfig buildChannelConfig(JSONObject root, String key) throws JSONException {
		// An absent key gives null, which leaves the matching PayConfigs field null; an object
		// that is present must hold both PayType and PayId.
		JSONObject config = root.optJSONObject(key);
		if (config == null)
			return null;
		return new PayChannelConfig(config.getInt("PayType"), config.getInt("PayId"));
	}
}
