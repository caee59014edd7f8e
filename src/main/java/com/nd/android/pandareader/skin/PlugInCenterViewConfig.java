/*
 * Passes ViewConfig true and an empty row table, listing no view entries.
 */
package com.nd.android.pandareader.skin;

public class PlugInCenterViewConfig extends ViewConfig {
	protected PlugInCenterViewConfig(){
		super(true,new Object[][]{
				
		});
	}
}
