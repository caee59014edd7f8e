/*
 * Passes ViewConfig true and an empty row table, so no view entries are listed.
 */
package com.nd.android.pandareader.skin;

public class MetaDetailViewConfig extends ViewConfig {
	protected MetaDetailViewConfig(){
		super(true,new Object[][]{
				
		});
	}
}
