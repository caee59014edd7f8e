/*
 * Passes ViewConfig true and an empty row table, so it names no views.
 */
package com.nd.android.pandareader.skin;

public class ShakeShareObtainedViewConfig extends ViewConfig {
	protected ShakeShareObtainedViewConfig(){
		super(true,new Object[][]{
				
		});
	}
}
