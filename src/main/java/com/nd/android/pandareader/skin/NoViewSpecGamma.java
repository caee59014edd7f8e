package com.nd.android.pandareader.skin;

public class NoViewSpecGamma extends ViewConfig {
	protected NoViewSpecGamma(){
		// No view rows, only the true argument.
		super(true,new Object[][]{
				
		});
	}
}
