package com.elvedor.android.util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The pay configuration: the local key of this session, the sign key, and the channels, amounts
 * and currency rates that the pay server's init reply sets (checkInit).
 */
public class ConfigManager {
	private static ConfigManager instance = null;

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Session keys: LocalKey is the hex form of the key this client made for the session.
	 */
	public static class PayConfig {
		public String LocalKey = "";
		public String SignKey = "";
	}

	private PayConfig payConfig = new PayConfig();
	private ArrayList<PayChannelGroup> groups = new ArrayList<PayChannelGroup>();
	private ArrayList<CurrencyRate> rates = new ArrayList<CurrencyRate>();

	public PayConfig getPayConfig() {
		return payConfig;
	}

	public String getSignKey() {
		return payConfig.SignKey;
	}

	/**
	 * Reads the init reply; false when it is empty, not a configuration, or says the application
	 * may not pay.
	 */
	public boolean checkInit(String text) {
		if (TextUtils.isEmpty(text))
			return false;
		try {
			JSONObject root = new JSONObject(text);
			if (!root.optBoolean("Result", false))
				return false;
			PayTypeBuilder builder = new PayTypeBuilder();
			groups = builder.buildGroups(root);
			rates = builder.buildRates(root);
			PayConfigs.alipayChannel = builder.buildChannelConfig(root, "AlipayChannel");
			PayConfigs.defaultAlipayChannel = builder.buildChannelConfig(root, "DefaultAlipayChannel");
			PayConfigs.oneClickChannel = builder.buildChannelConfig(root, "OneClickChannel");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public PayChannelGroup getPayChannelGroup(String name) {
		for (PayChannelGroup group : groups) {
			if (TextUtils.equals(group.name, name))
				return group;
		}
		return new PayChannelGroup();
	}

	public PayChannelList getChannelList(String name) {
		for (PayChannelGroup group : groups) {
			for (PayChannelList channel : group.channels) {
				if (TextUtils.equals(channel.name, name))
					return channel;
			}
		}
		return null;
	}

	/**
	 * The first pay item of the channel with this name.
	 */
	public PayChannelItem getPayChannelItem(String name) {
		PayChannelList channel = getChannelList(name);
		if (channel == null || channel.items.isEmpty())
			return null;
		return channel.items.get(0);
	}

	public PayChannelItem getPayChannelItem(int payType, int payId) {
		for (PayChannelGroup group : groups) {
			for (PayChannelList channel : group.channels) {
				for (PayChannelItem item : channel.items) {
					if (item.PayType == payType && item.PayId == payId)
						return item;
				}
			}
		}
		return null;
	}

	public CurrencyRate getCurrencyRate(String name) {
		for (CurrencyRate rate : rates) {
			if (TextUtils.equals(rate.name, name))
				return rate;
		}
		return new CurrencyRate();
	}
}
