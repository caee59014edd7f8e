/*
 * Dialog-style activity that shows the text from the "dialogContent" extra with OK and cancel
 * buttons. Because of MagazineBaseActivity's order, the layout is set in setupViews before
 * loadData looks up views, applies skin drawables and attaches click listeners that receive this
 * activity.
 */
package com.nd.android.pandareader.common;

import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.wscc.R;

/**
 *  提示框
 */
public class ReZineDialogActivity extends MagazineBaseActivity {
	
	/**
	 * Package-visible, so the click listeners built with this activity can read them;
	 * lastVersionUrl comes from the "lastVersionUrl" extra.
	 */
	String lastVersionUrl;
	boolean askForUpdate = false;
	
	@Override
	protected final void setupViews() {
		setContentView(R.layout.layout_dialog);
	}
	
	@Override
	protected final void loadData() {
		Window my = getWindow();
		my.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// The extras are read unchecked, so the start intent must carry an extras bundle and a
		// non-null "dialogContent", or these calls throw NullPointerException.
		lastVersionUrl = getIntent().getExtras().getString(
				"lastVersionUrl");
		String zineDialogContent = getIntent().getExtras().getString("dialogContent");
		// askForUpdate becomes true only when the text exactly equals the soft-update question
		// string resource.
		if(zineDialogContent.equals(getResources().getString(R.string.softUpdate_label_askForUpdate)))
			askForUpdate = true;
		TextView msgView = (TextView) findViewById(R.id.dialog_msg);
		msgView.setText(zineDialogContent);
		ReaderSettings.getInstance();
		// Both buttons share the "default_button_selector" skin drawable, and the main layout uses
		// "dialog_background".
		findViewById(R.id.zineDialog_textView_ok).setBackgroundDrawable(SkinDrawables.getDrawable("default_button_selector"));
		findViewById(R.id.zineDialog_textView_cancel).setBackgroundDrawable(SkinDrawables.getDrawable("default_button_selector"));
		findViewById(R.id.zineDialog_linearLayout_main).setBackgroundDrawable(SkinDrawables.getDrawable("dialog_background"));
		findViewById(R.id.zineDialog_textView_ok).setOnClickListener(new ReZineDialogDownloadClickListener(this));
		findViewById(R.id.zineDialog_textView_cancel).setOnClickListener(new ReZineDialogCloseClickListener(this));
	}
}
