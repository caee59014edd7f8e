/*
 * Base callbacks that do nothing, so a subclass overrides only the events it needs.
 */
package com.nd.android.pandareader.zone.ndaction;

public class ActionListener {
	
	public void onData(Object data) {
	}
	
	public void onFailure() {
		
	}
	
	public void onSuccess() {
		
	}

}
