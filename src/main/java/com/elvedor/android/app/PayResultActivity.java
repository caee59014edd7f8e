/*
 * Screen that shows the outcome of a payment. onCreate reads bSuccess (default true) and
 * payResultMsg from the intent, reports the outcome through i91pay.setResult, then builds the
 * views, whose title, tip, button text and icon depend on that outcome. Leaving by the button or
 * by the back key returns RESULT_OK with needQuitOrNot=true so the calling screen can close as
 * well.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.elvedor.android.open.i91pay;
import com.elvedor.android.util.ResourceUtil;

public class PayResultActivity extends BaseActivity {

	boolean success = true;

	String message = "";

	Button rechargeButton;

	private void initViews() {
		Drawable drawable = null;
		rechargeButton = (Button) this
				.findViewById(ResourceUtil.getResourceId(getApplication(),
						"id", "recharge"));

		TextView title = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplication(), "id", "tip_title"));
		// Only failure changes the texts; success keeps the layout's own title and button text and
		// just adds the check icon.
		if (!success) {
			TextView tip = (TextView) findViewById(ResourceUtil.getResourceId(
					getApplication(), "id", "tip"));
			title.setText(ResourceUtil.getResourceId(getApplication(),
					"string", "i91pay_recharge_error_tip"));
			tip.setText(message);
			rechargeButton
					.setText(ResourceUtil.getResourceId(getApplication(),
							"string", "i91pay_continue_to_recharge"));
			drawable = getResources().getDrawable(
					ResourceUtil.getResourceId(getApplication(), "drawable",
							"i91pay_pay_failed"));
		} else {
			drawable = this.getResources().getDrawable(
					ResourceUtil.getResourceId(getApplication(), "drawable",
							"i91pay_check"));

		}
		// setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
		// minimum size first.
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// set the image in textview
			title.setCompoundDrawables(drawable, null, null, null);
		}
		setupTitleBar();
	}

	private void bindListeners() {
		rechargeButton.setOnClickListener(new PayResultQuitClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getResourceId(getApplication(),
				"layout", "i91pay_pay_result"));

		Intent i = getIntent();
		success = i.getBooleanExtra("bSuccess", true);
		message = i.getStringExtra("payResultMsg");
		// Set here so a back press takes the quit branch of onKeyDown instead of default handling.
		needQuit = true;
		if (success) {
			// Reported before the views are built: 0 with "success", or -1 with the message.
			i91pay.setResult(0, "success");
		} else {
			// With no message or an empty one in the intent, the error tip string is used for both
			// the tip view and the reported result.
			if (TextUtils.isEmpty(message)) {
				message = getString(ResourceUtil.getResourceId(
						getApplication(), "string",
						"i91pay_recharge_error_tip"));
			}

			i91pay.setResult(-1, message);
		}

		// message must be settled before initViews, which puts it into the tip view.
		initViews();
		bindListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && needQuit) {
			Intent intent = new Intent();
			intent.putExtra("needQuitOrNot", true);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Reached only after the quit branch, consuming the back key.
		return true;
	}

}
