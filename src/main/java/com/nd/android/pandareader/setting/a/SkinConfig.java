/*
 * Lazily created singleton that parses the skin_config raw XML resource once, in its constructor,
 * into an insertion-ordered map of theme items keyed by code. Lookups return null, or the code
 * default, when the map is empty. A later item with the same code replaces the earlier value but
 * keeps the position of the first.
 */
package com.nd.android.pandareader.setting.a;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SkinConfig {
	private static SkinConfig instance;

	public static SkinConfig getInstance() {
		// The check is repeated inside the lock, so a caller that waited for the lock does not
		// build a second instance.
		if (instance == null) {
			synchronized (SkinConfig.class) {
				if (instance == null) {
					instance = new SkinConfig();
				}
			}
		}

		return instance;
	}

	private LinkedHashMap<String, ThemeItem> themeMap = new LinkedHashMap<String, ThemeItem>();

	private SkinConfig() {
		super();
		loadConfig();
	}

	public final ThemeItem findByCode(String code) {
		return !isEmpty() ? themeMap.get(code) : null;
	}

	private boolean isEmpty() {
		return themeMap == null || themeMap.isEmpty();
	}

	public final ArrayList<ThemeItem> getItems() {
		// Returns a new list in map order, or null rather than an empty list when no themes
		// loaded.
		return isEmpty() ? null : new ArrayList<ThemeItem>(themeMap.values());
	}

	/**
	 * 根据传入的换肤代码，解析正确的换肤代码
	 * 
	 * @param code
	 *            主题代码
	 * @return 正确的主题代码
	 */
	public final String resolveSkinCode(String code) {
		// Any code not in the map resolves to default; when no themes loaded, every code does.
		return isEmpty()
				|| !themeMap.containsKey(code) ? "default"
				: code;
	}

	/** 加载配置信息 */
	private void loadConfig() {
		// When the parsed document is null or has no item elements, the map stays empty.
		Document doc = XmlUtils.parseStream(ApplicationInit.appContext
				.getResources().openRawResource(R.raw.skin_config));

		if (doc != null) {
			List<Element> list = XmlUtils.selectElements(doc
					.getDocumentElement(), "item");

			if (list != null && !list.isEmpty()) {
				ThemeItem item;
				for (Element e : list) {
					if (e != null) {
						item = new ThemeItem();

						// Each child element's text fills one field, and the type text is turned
						// into a ThemeType by parseType.
						item.type = ThemeType.parseType(XmlUtils
								.getElementTextByPath(e, "type"));
						item.code = XmlUtils.getElementTextByPath(e, "code");
						item.title = XmlUtils.getElementTextByPath(e, "title");
						item.icon = XmlUtils.getElementTextByPath(e, "icon");
						item.preview = XmlUtils
								.getElementTextByPath(e, "preview");
						item.data = XmlUtils.getElementTextByPath(e, "data");
						item.description = XmlUtils.getElementTextByPath(e,
								"description");

						themeMap.put(item.code, item);
					}
				}
			}
		}
	}

}
