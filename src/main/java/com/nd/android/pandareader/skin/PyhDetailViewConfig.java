/*
 * Passes ViewConfig true with an empty row table, so it lists no view entries.
 */
package com.nd.android.pandareader.skin;

public class PyhDetailViewConfig extends ViewConfig {
	protected PyhDetailViewConfig(){
		super(true,new Object[][]{
				
		});
	}
}
