/*
 * Result screen for an SMS recharge: it inflates its layout, marks needQuit, sets up the title bar
 * and wires the recharge button. A back press then finishes with RESULT_OK and needQuitOrNot=true
 * so the caller can close as well.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.elvedor.android.util.ResourceUtil;

public class SmsRechargeResultActivity extends BaseActivity {

	boolean success = true;

	Button rechargeButton;

	private void initViews() {
		rechargeButton = (Button) this
				.findViewById(ResourceUtil.getResourceId(getApplication(),
						"id", "recharge"));
		setupTitleBar();
	}

	private void bindListeners() {
		// The click handler here is a SettingManager built with this activity.
		rechargeButton.setOnClickListener(new SettingManager(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getResourceId(getApplication(),
				"layout", "i91pay_sms_recharge_result"));
		// Set before the views are built, so a back press takes the quit branch of onKeyDown.
		needQuit = true;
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
