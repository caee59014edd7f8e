/*
 * A page-jump dialog activity. It reads the total page count and the current index from the intent
 * extras "pagenum" and "index", shows the valid range as 1~pageNum and prefills the page field
 * with the index. The apply and cancel buttons use listener objects that are built with this
 * activity when its fields are initialized, before onCreate runs. pageNum and overMaxPageText have
 * package visibility.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.wscc.R;

public class TurnPageDia extends BaseActivity {
	private String applyLabel;// 应用
	private String cancelLabel;// 取消
	private String pageNumLabel;
	private String jumpTitle;
	int pageNum;
	String overMaxPageText;// 超过最大页码范围
	// 应用
	View.OnClickListener applyClickListener = new GotoPageClickListener(this);
	// 取消
	View.OnClickListener cancelClickListener = new CancelJumpClickListener(this);

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.turn_page_layout);
		// The intent must carry extras: getExtras returns null without them, and the next line
		// would then throw. A missing key reads as 0.
		Bundle b = getIntent().getExtras();
		pageNum = b.getInt("pagenum");
		int index = b.getInt("index");
		applyLabel = getString(R.string.common_button_apply);
		cancelLabel = getString(R.string.cancel);
		overMaxPageText = getString(R.string.over_maxpage);
		pageNumLabel = getString(R.string.page_num);
		jumpTitle = getString(R.string.jump);
		
		TextView tv = (TextView) findViewById(R.id.page_range);
		// For example, a pageNum of 12 shows "1~12".
		tv.setText("1~"+pageNum); 
		tv = (TextView) findViewById(R.id.pagenum_label);
		tv.setText(pageNumLabel + ":");
		((Button) findViewById(R.id.btnApply_TP)).setText(applyLabel);
		((Button) findViewById(R.id.btnCancel_TP)).setText(cancelLabel);
		((EditText) findViewById(R.id.pagenum_edit)).setText("" + index);
		((Button) findViewById(R.id.btnApply_TP))
				.setOnClickListener(applyClickListener);
		((Button) findViewById(R.id.btnCancel_TP))
				.setOnClickListener(cancelClickListener);
		this.setTitle(jumpTitle);

	}

	
	/**
	 * 皮肤改变的回调
	 */
	@Override
	public void onSkinChanged(boolean bApplyNow) {
		super.onSkinChanged(bApplyNow);
	}
}
