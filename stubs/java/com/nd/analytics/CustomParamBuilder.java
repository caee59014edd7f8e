package com.nd.analytics;

/*
 * Stand-in for the facade of the analytics SDK (com.nd.analytics), which no registry serves. It
 * keeps the settings and hands sessions and events to the SDK internals kept in this project
 * (com.nd.analytics.core).
 */
public class CustomParamBuilder {
	private String channel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
