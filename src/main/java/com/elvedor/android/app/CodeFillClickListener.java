package com.elvedor.android.app;

import android.content.DialogInterface;

import com.nd.android.wscc.R;

class CodeFillClickListener implements DialogInterface.OnClickListener {
	
	final i91PayChinaMobileSmsVerifyCodeActivity activity;
	
	private final String prefix;
	CodeFillClickListener(i91PayChinaMobileSmsVerifyCodeActivity activity, String prefix) { 
		this.activity = activity;
		this.prefix = prefix; 
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The marker text is read from a resource id of color type through getString.
		String codeInfo = activity.getString(R.color.uniform_white_red_selector);
		int count = codeInfo.length();
		if(prefix.contains(codeInfo)) {											
			// Takes the 3 characters right after the marker, wherever it appears in the prefix.
			// This throws if fewer than 3 characters follow the marker.
			int start = prefix.indexOf(codeInfo) + count;
			activity.verifyCodeEdit.setText(prefix.substring(start, start + 3));
		} 			
	}
}
