/*
 * Dialog-style activity that shows an editable summary field prefilled from the launching intent's
 * "defaultSummary" extra, with confirm and cancel buttons. Each button is served by a listener
 * object that holds this activity. On every start it posts a delayed message to its own handler,
 * and both enter and exit transitions are turned off.
 */
package com.nd.android.pandareader.favorite;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.wscc.R;

public class BookMarkAddDiaActivity extends BaseActivity {
	private Handler handler = new BookMarkAddHandler(this);
	View.OnClickListener confirmListener = new BookMarkAddSaveListener(this);
	View.OnClickListener cancelListener = new BookMarkAddCancelListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_add_dia);
		// The launching intent must carry extras, because the summary text is read from them below
		// without a null check.
		Bundle extras = this.getIntent().getExtras();
		EditText num = (EditText) findViewById(R.id.BM_Summary);
		setTitle(R.string.add_book_mark);
		((Button) findViewById(R.id.btnBM_Add)).setText(R.string.common_btn_confirm);
		((Button) findViewById(R.id.btnBM_Cancel)).setText(R.string.cancel);
		((Button) findViewById(R.id.btnBM_Add)).setOnClickListener(confirmListener);
		((Button) findViewById(R.id.btnBM_Cancel)).setOnClickListener(cancelListener);
		num.setText(extras.getString("defaultSummary"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Message code 1000 arrives 200 ms after each onStart, so it is posted again whenever the
		// activity returns to the foreground.
		handler.sendEmptyMessageDelayed(1000, 200);
	}

	@Override
	protected void enterAnimation() {
		this.overridePendingTransition(0, 0);
	}

	@Override
	protected void exitAnimation() {
		this.overridePendingTransition(0, 0);
	}
}
