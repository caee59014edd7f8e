package com.nd.android.pandareader.skin;

import java.util.List;

/**
 * A named element of a skin package: its type ("selector", "layer", "set", "scale" or a plain
 * drawable), its own source and its items.
 */
public class SkinElement {
	/** The skin package the element belongs to. */
	public SkinConfig skin;

	private String type;

	private String source;

	private List<SkinItem> items;

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public List<SkinItem> getItems() {
		return items;
	}
}
