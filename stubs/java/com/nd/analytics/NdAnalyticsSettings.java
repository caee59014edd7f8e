package com.nd.analytics;

/*
 * Stand-in for the facade of the analytics SDK (com.nd.analytics), which no registry serves. It
 * keeps the settings and hands sessions and events to the SDK internals kept in this project
 * (com.nd.analytics.core).
 */
public class NdAnalyticsSettings {
	private int appId;
	private String appKey;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
