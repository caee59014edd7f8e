/*
 * Three text parts, each empty by default, joined in order by toString.
 */
package com.nd.android.pandareader.zone.style.view;

public final class TextTriple {
	public String head = "";
	public String body = "";
	public String tail = "";
	
	@Override
	public final String toString() {
		return head + body + tail;
	}
	
	public TextTriple() {
		
	}
}
