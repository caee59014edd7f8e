package com.elvedor.android.protocol.base;

import java.io.UnsupportedEncodingException;

/**
 * A request to the pay server: its action id and its content, sent as the form body
 * "ActionID=&lt;id&gt;&amp;&lt;content&gt;" in UTF-8.
 */
public class BaseRequest {
	public static class Header {
		public int actionId;
	}

	public Header header = new Header();
	public BaseContent content = null;
	public int actionId;

	public int getActionId() {
		return actionId;
	}

	public byte[] toBytes() {
		String body = "ActionID=" + header.actionId;
		String params = content == null ? null : content.toString();
		if (params != null && params.length() > 0)
			body += "&" + params;
		try {
			return body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return body.getBytes();
		}
	}
}
