/*
 * Copies the absolutePath, from and fileList extras into a new bundle, starts VipImage with it and
 * finishes at once.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.android.pandareader.BaseActivity;

import java.util.ArrayList;

/**
 * 中转类
 *
 */
public class TransferNextOrPrevImage  extends BaseActivity{
	
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		String absolutePath = getIntent().getStringExtra("absolutePath");
		String from = getIntent().getStringExtra("from");
		ArrayList<String> fileList = this.getIntent().getStringArrayListExtra("fileList");
		Intent intent = new Intent(this,VipImage.class);
		final Bundle bundle = new Bundle();
		bundle.putString("absolutePath", absolutePath);
		bundle.putString("from", from);
		bundle.putStringArrayList("fileList", fileList);
		intent.putExtras(bundle);
		this.startActivity(intent);	
		finish();
	}
	@Override
	public void onSkinChanged(boolean firstTime) {
		super.onSkinChanged(firstTime);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Reports every key as unhandled without calling the superclass.
		return false;
	}
}
