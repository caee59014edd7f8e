package com.nd.android.pandareader.skin;

public class NoViewSpecDelta extends ViewConfig {
	protected NoViewSpecDelta(){
		// No view rows, only the true argument.
		super(true,new Object[][]{
				
		});
	}
}
