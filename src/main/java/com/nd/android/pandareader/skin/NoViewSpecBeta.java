package com.nd.android.pandareader.skin;

public class NoViewSpecBeta extends ViewConfig {
	protected NoViewSpecBeta(){
		// No view rows, only the true argument.
		super(true,new Object[][]{
				
		});
	}
}
