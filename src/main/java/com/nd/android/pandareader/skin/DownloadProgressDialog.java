package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class DownloadProgressDialog extends ViewConfig {
	@SuppressWarnings("boxing")
	protected DownloadProgressDialog(){
		// Each row holds a view id, 0 and a flag value.
		super(false, new Object[][]{
				{R.id.alertTitle,0,2},
				{R.id.line,0,32},
				{R.id.downloadprogress,0,2048},
				{R.id.btn_right,0,8}
		});
	}
}
