/*
 * Settings screen for the page-turn effect and turn speed. onCreate wires the views and, unless
 * the isonline extra is true, attaches click listeners; in online mode both rows are greyed out
 * and disabled instead. onResume reloads the localized option names and the saved selections from
 * MagazineConfig into the labels. Dialogs 1000 (effect) and 1001 (speed) are built in
 * onCreateDialog from those names and indices, and get dismiss and cancel listeners in
 * onPrepareDialog each time they are shown. The back key returns resultCode to the caller.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.settings.MagazineConfig;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

public class EffectActivity extends BaseActivity
{

	/**
	 * Static, so it is shared by all instances; each onCreate overwrites it from the intent.
	 */
	private static boolean isOnline=false;

	TextView speekLabel;

	TextView turnLabel;

	private LinearLayout turnLayout;

	private LinearLayout speekLayout;

	private Button speekButton;

	private Button turnButton;

	private TextView backButton;

	MagazineConfig effectAdapter;

	String[] effectNames;

	String[] speedNames;

	/**
	 * Indices into effectNames and speedNames; they also preselect the dialog items.
	 */
	int pageEffectIndex;

	int speedIndex;

	/**
	 * Result sent back on the back key; it starts at -1, which equals Activity.RESULT_OK.
	 */
	int resultCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.effect_panel);
		effectAdapter = new MagazineConfig(this);
		isOnline=getIntent().getBooleanExtra("isonline", false);
		turnLabel = (TextView) findViewById(R.id.turn_choose_label);
		speekLabel = (TextView) findViewById(R.id.speek_choose_label); 
		turnLayout = (LinearLayout) findViewById(R.id.trun_label);
		speekLayout = (LinearLayout) findViewById(R.id.speek_label);
		turnButton = (Button) findViewById(R.id.turn_button);
		speekButton = (Button) findViewById(R.id.speek_button);
		((TextView) findViewById(R.id.name_label)).setText(R.string.menu_trun_page);
		backButton = (TextView) findViewById(R.id.common_back);
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(backClickListener);
		if(isOnline){
			findViewById(R.id.layout_center).setEnabled(false);
			turnLabel.setTextColor(Color.GRAY);
			speekLabel.setTextColor(Color.GRAY);
			speekButton.setTextColor(Color.GRAY);
			turnButton.setTextColor(Color.GRAY);
			((TextView) findViewById(R.id.trun_title)).setTextColor(Color.GRAY);
			((TextView) findViewById(R.id.speek_title)).setTextColor(Color.GRAY);
			turnButton.setClickable(false);
			turnLayout.setClickable(false);
			speekLayout.setClickable(false);
			speekButton.setClickable(false);
			turnButton.setEnabled(false);
			speekLabel.setEnabled(false);
			speekLayout.setEnabled(false);
			speekButton.setEnabled(false);
			turnButton.setEnabled(false);
			turnLayout.setEnabled(false);
		}else{
			turnButton.setOnClickListener(turnClickListener);
			 turnLayout.setOnClickListener(turnClickListener);
			 speekLayout.setOnClickListener(speekClickListener);
		     speekButton.setOnClickListener(speekClickListener);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Position i here must match the index stored by MagazineConfig.getEffect, since that
		// index selects the label shown below.
		final int[] effectIds = new int[] {
			R.string.effect_no,
			R.string.effect_page,
			R.string.effect_move,
			R.string.effect_alpha,
			R.string.effect_iphone
		};
		String[] effectNames = new String[effectIds.length];
		for (int i = 0; i < effectIds.length; i++)
		{
			effectNames[i] = getString(effectIds[i]);
		}
		this.effectNames = effectNames;
		speedNames = getResources().getStringArray(R.array.effect_speed_option);

		pageEffectIndex = effectAdapter.getEffect();
		speedIndex = effectAdapter.getSpeed();

		// Stored indices must lie within the arrays: 0 to 4 for the effect, and within
		// effect_speed_option for the speed.
		turnLabel.setText(effectNames[pageEffectIndex]);
		speekLabel.setText(speedNames[speedIndex]);
	}
	@Override
	public void onSkinChanged(boolean fromInit)
	{
		super.onSkinChanged(fromInit);
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		super.onCreateDialog(id);
		CustomDialog dialog = null;
		switch (id)
		{
			case 1000:
				// Relies on onResume having filled effectNames and pageEffectIndex.
				dialog = new DialogBuilder(this)
						.setTitle(R.string.menu_trun_page)
						.setSingleChoiceItems(effectNames, pageEffectIndex, new EffectOptionSelectListener(this))
						.setNegativeButton(R.string.cancel, new EffectDialogCancelListener(this))
						.create();
			break;

			case 1001:
				// The speed list reads the string-array resource directly rather than speedNames;
				// both come from effect_speed_option.
				dialog = new DialogBuilder(this)
						.setTitle(R.string.menu_trun_speek)
						.setSingleChoiceItems(R.array.effect_speed_option, speedIndex, new SpeedOptionSelectListener(this))
						.setNegativeButton(R.string.cancel, new SpeedDialogCancelListener(this))
						.create();
			break;
			default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Back is consumed here so the result is set before finishing.
			case KeyEvent.KEYCODE_BACK:
				setResult(resultCode);
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These field initializers run at construction, before onCreate, so the listeners exist when
	 * onCreate attaches them.
	 */
	private View.OnClickListener turnClickListener = new ShowEffectDialogListener(this);

	private View.OnClickListener speekClickListener = new ShowSpeedDialogListener(this);

	private View.OnClickListener backClickListener = new FinishWithResultListener(this);

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1000:
		case 1001:
			// Listeners are reattached on each showing, with the id passed so the handler knows
			// which dialog it serves.
			dialog.setOnDismissListener(new DialogDismissListener(this, id));
			dialog.setOnCancelListener(new DialogRemoveOnCancelListener(this, id));
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	
	
	}

	

}
