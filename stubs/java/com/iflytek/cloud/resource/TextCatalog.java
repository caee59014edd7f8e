/*
 * Stand-in for the iFlytek MSC SDK's text catalog (SDK core not in this tree): the words of the
 * SDK's panels, by kind and index, and where a custom skin lives (none: the built-in look).
 */
package com.iflytek.cloud.resource;

public class TextCatalog {

	/** Asset folder of a custom skin with its config; empty for the built-in skin. */
	public static String skinPath = "";

	private static final String[] titles = {
		"\u8bf7\u8bf4\u8bdd", "\u6b63\u5728\u8046\u542c", "\u6b63\u5728\u8bc6\u522b", "\u8bc6\u522b\u5b8c\u6210",
		"\u6b63\u5728\u5408\u6210", "\u51fa\u9519\u4e86", "\u6b63\u5728\u64ad\u653e", "\u6b63\u5728\u4e0a\u4f20"
	};

	private static final String[] buttonTexts = {
		"\u5f00\u59cb", "\u8bf4\u5b8c\u4e86", "\u786e\u5b9a", "\u5173\u95ed", "\u53d6\u6d88",
		"\u66f4\u591a", "\u8bbe\u7f6e\u7f51\u7edc", "\u64ad\u653e", "\u6682\u505c", "\u91cd\u8bd5"
	};

	private static final String[] hints = {
		"\u8bf7\u5f00\u59cb\u8bf4\u8bdd", "\u8bf7\u7a0d\u5019", "\u6b63\u5728\u5408\u6210\u6587\u672c"
	};

	private static final String[] panelTexts = {
		"\u8bed\u97f3\u8bc6\u522b", "\u8bed\u97f3\u5408\u6210", "\u6b63\u5728\u4e0a\u4f20\u6570\u636e"
	};

	/** Entry 0 is the link line; "%s" takes the device info. */
	private static final String[] texts = {
		"\u8baf\u98de\u8bed\u97f3\u4e91 (%s)"
	};

	private static String pick(String[] list, int index) {
		return index >= 0 && index < list.length ? list[index] : "";
	}

	public static String getTitle(int index) {
		return pick(titles, index);
	}

	public static String getButtonText(int index) {
		return pick(buttonTexts, index);
	}

	public static String getHint(int index) {
		return pick(hints, index);
	}

	public static String getPanelText(int index) {
		return pick(panelTexts, index);
	}

	public static String getText(int index) {
		return pick(texts, index);
	}
}
