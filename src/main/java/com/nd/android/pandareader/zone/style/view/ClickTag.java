/*
 * View tag that, while enabled, lets FormClickListener forward one click.
 */
package com.nd.android.pandareader.zone.style.view;

public final class ClickTag {
	public boolean enabled = true;
	
	public ClickTag() {
		
	}
}
