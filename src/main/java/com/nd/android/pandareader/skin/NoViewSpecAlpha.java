package com.nd.android.pandareader.skin;

public class NoViewSpecAlpha extends ViewConfig {
	protected NoViewSpecAlpha(){
		// No view rows, only the true argument.
		super(true,new Object[][]{
				
		});
	}
}
