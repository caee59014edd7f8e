package com.nd.android.pandareader.skin;

import java.util.HashMap;
import java.util.Map;

/**
 * One skin package: its named elements (drawables, selectors, layers, sets) and its palette.
 */
public class SkinConfig {
	/** The skin package's folder name. */
	public String name;

	private final Map<String, SkinElement> elements = new HashMap<String, SkinElement>();

	private final Map<String, Integer> colors = new HashMap<String, Integer>();

	public SkinElement getElement(String elementName) {
		return elements.get(elementName);
	}

	/** 0 when the palette has no colour of this name. */
	public int getColor(String colorName) {
		Integer color = colors.get(colorName);
		return color == null ? 0 : color;
	}
}
