/*
 * Passes ViewConfig true with an empty row table, listing no view entries.
 */
package com.nd.android.pandareader.skin;

public class ShakeShareViewConfig extends ViewConfig {
	protected ShakeShareViewConfig(){
		super(true,new Object[][]{
				
		});
	}
}
