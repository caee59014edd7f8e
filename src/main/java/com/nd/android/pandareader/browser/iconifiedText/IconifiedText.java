package com.nd.android.pandareader.browser.iconifiedText;

import android.graphics.drawable.Drawable;

/**
 * Raw Comparable: compareTo accepts any Object and throws ClassCastException for non-IconifiedText
 * arguments.
 */
public final class IconifiedText implements Comparable { 
	/** The icon that will be used. */
	private Drawable icon = null;

	/** The text that will be shown on a 'nonfocused view'. */
	private String text = null;

	private boolean selected = false;
	
	/**
	 * @param text The text that will be shown on a 'nonfocused view'.
	 * @param icon The icon that will be used.
	 */
	public IconifiedText(String text, Drawable icon) { 
		this.text = text;
		this.icon = icon;
	}

	/** Returns the icon that will be used. */
	public final Drawable getIcon() { 
		return icon;
	}

	/** Returns the text that will be shown on 'nonfocused view'. */
	public final String getText() { 
		return text;
	}

	/** Compares by text; throws IllegalArgumentException when this item has no text. */
	@Override
	public final int compareTo(Object o) { 
		IconifiedText mit = (IconifiedText)o;
		// A null text on the other item makes String.compareTo throw NullPointerException.
		if(this.text != null) 
			return this.text.compareTo(mit.getText()); 
		else 
			throw new IllegalArgumentException(); 
	} 
}
