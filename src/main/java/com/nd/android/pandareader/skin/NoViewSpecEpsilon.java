package com.nd.android.pandareader.skin;

public class NoViewSpecEpsilon extends ViewConfig {
	protected NoViewSpecEpsilon(){
		// No view rows, only the true argument.
		super(true,new Object[][]{
				
		});
	}
}
