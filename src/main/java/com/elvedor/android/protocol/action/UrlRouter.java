package com.elvedor.android.protocol.action;

/**
 * Turns an ndaction: link from a pay page into its action; null for any other link.
 */
public class UrlRouter {
	private static UrlRouter instance = null;

	public static UrlRouter getInstance() {
		if (instance == null) {
			instance = new UrlRouter();
		}
		return instance;
	}

	public ActionHandler route(String url) {
		if (url == null || !url.startsWith("ndaction:"))
			return null;
		ActionUrl actionUrl = new ActionUrl();
		actionUrl.parse(url);
		String name = actionUrl.getActionName();
		if (name == null)
			return null;
		return ActionFactory.getInstance().create(name, actionUrl.getActionParams());
	}
}
