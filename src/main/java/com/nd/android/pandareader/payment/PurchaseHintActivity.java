/*
 * Shows a purchase prompt as a dialog over its own layout, built from the intent's entity,
 * description and directory, with buy and later buttons. Orientation follows the reader setting
 * when opened from TextViewerActivity and is portrait otherwise. Results of requests 6010 and 7040
 * either retry the payment through handler or report a result, before finishing, to a reading
 * activity found in the stack by calling its onActivityResult with request 4101 through
 * reflection.
 */
package com.nd.android.pandareader.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.BaseBrowserActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.text.SidebarActivity;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.zone.style.BaseStyleActivity;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.wscc.R;
import com.nd.android.pandareaderlib.log.Logger;

import java.lang.reflect.Method;

public class PurchaseHintActivity extends 
	BaseActivity {

	/**
	 * Prompt text, from the code_des extra.
	 */
	private String description;
	private DialogInterface.OnClickListener buyListener = new PurchaseDialogClickListener(this);
	private DialogInterface.OnClickListener laterListener = new BuyLaterListener(this);

	FileOpener browserHelper;
	PaymentEntity entity;
	String relativeDirectory;
	/**
	 * Payment flow; not created here, so it must be set before a 7040 result arrives, since
	 * retryPayment is called on it.
	 */
	PaymentFlow handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_purchase);
    	
    	Intent intent = getIntent();
    	relativeDirectory = intent.getStringExtra("code_destine_relative_directory");
		// The code_payment_entity extra is required, and its type is forced to 0 whatever the
		// caller sent.
		entity = intent.getParcelableExtra("code_payment_entity");
		entity.setType(0);
		description = (intent.getStringExtra("code_des"));
		
		String from = intent.getStringExtra("code_from");
		// Only TextViewerActivity callers follow the reader setting, where 0, 1 and 2 choose
		// portrait, landscape and unspecified and set keepProperties; any other value leaves the
		// orientation as it is.
		if(from != null && from.equals("TextViewerActivity")){
			switch (ReaderSettings.getInstance().getScreenOrientation()) {
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				keepProperties = true;
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				keepProperties = true;
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				keepProperties = true;
				break;
			default:
				break;
			}
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		browserHelper = FileOpener.create(this);
		
		// Managed dialog id 4000, built in onCreateDialog.
		showDialog(4000);
    }
    
    @Override
    protected void enterAnimation() {
    	overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);
    }

    @Override
    public ViewerCategory getActivityType() {
    	return ViewerCategory.purchase_hint;
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
        
    @Override
	protected void onPause() {
    	super.onPause();
    	// Clears the whole activity stack once no activity matching BookshelfActivityFilter
    	// remains in it.
    	if (ActivityStack.getInstance().findActivity(new BookshelfActivityFilter(this)) == null) {
			ActivityStack.getInstance().clearAll();
    	}
    }
    
	@Override
	public void onSkinChanged(boolean playAnimation) {
		super.onSkinChanged(playAnimation);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		CustomDialog dialog = null;
		super.onCreateDialog(id);
		switch (id) {
		case 4000:
			View messageView = View.inflate(this, R.layout.layout_purchase_message, null);
			TextView message = (TextView) messageView;
			message.setText(description);
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(R.string.purchase_tip
			).setView(messageView
			).setPositiveButton(R.string.btn_buy_now, buyListener
			).setNegativeButton(R.string.btn_buy_later, laterListener);
			builder.setOnKeyListener(new BackKeyFinishListener(this));
			dialog = builder.create();
			break;

		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Request 6010 passes its result code on to the reading activity and finishes.
		case 6010:
			notifyResultAndFinish(resultCode);
			break;
		case 7040:
			// 登录页返回
			if (resultCode == 0) {
				BaseBrowserActivity.markReloadOnResume();
				handler.retryPayment();
			} else if (resultCode == -1) {
				hideWaiting();
				notifyResultAndFinish(0);
			}
			break;
		default:
			break;
		}
	}

	// 刷新栈中位于下方的样式页面
	static void refreshStylePages() {
		// Position 2 in ActivityStack is refreshed when it is a style page other than
		// SidebarActivity; if it is a StyleActivity, position 3 is checked the same way, so at
		// most two pages refresh.
		BaseActivity activity = ActivityStack.getInstance().getActivityAt(2);
		if (activity != null && activity instanceof BaseStyleActivity && !(activity instanceof SidebarActivity)) {
			((BaseStyleActivity) activity).refresh(true, true);
			if (activity instanceof StyleActivity) {
				BaseActivity previous = ActivityStack.getInstance().getActivityAt(3);
				if (previous != null && previous instanceof BaseStyleActivity
						&& !(previous instanceof SidebarActivity)) {
					((BaseStyleActivity) previous).refresh(true, true);
				}
			}
		}
	}

	/**
	 * onActivityResult is protected, so it is reached by reflection on Activity and called with
	 * request code 4101, the given result code and an empty Intent; failures are only logged, and
	 * this activity finishes either way.
	 */
	private void notifyResultAndFinish(int resultCode) {
		BaseActivity rActivity = ActivityStack.getInstance().findActivity(
			new ReadingActivityFilter(this));
		if (rActivity != null) {
			try {
				Method method = Activity.class.getDeclaredMethod(
					"onActivityResult",
					Integer.TYPE,
					Integer.TYPE,
					Intent.class
				);
				if (method != null) {
					method.setAccessible(true);
					method.invoke(
						rActivity,
						4101,
						resultCode,
						new Intent()
					);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		finishBySuper();
	}

}
