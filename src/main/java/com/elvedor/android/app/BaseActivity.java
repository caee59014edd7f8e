package com.elvedor.android.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvedor.android.util.ContextUtil;
import com.elvedor.android.util.ResourceUtil;

/**
 * Base of the pay screens: the shared wait cursor, the title bar with its back and close buttons
 * (close ends the whole flow, closedByUser), and the needQuitOrNot flag by which a finished payment
 * closes every screen of the flow.
 */
public class BaseActivity extends Activity {
	static boolean closedByUser = false;
	private static ProgressDialog waitDialog = null;
	private static BaseActivity frontActivity = null;

	protected boolean needQuit = false;
	protected boolean needQuitOrNot = false;
	protected boolean rechargeFlag = false;

	/**
	 * Shows the wait cursor over the screen in front (or the host activity the pay flow started
	 * from); a second call only changes the text.
	 */
	public static void showWaitCursor(String title, String message) {
		Context context = frontActivity != null ? frontActivity : ContextUtil.getContext();
		if (!(context instanceof Activity) || ((Activity) context).isFinishing())
			return;
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.setTitle(title);
			waitDialog.setMessage(message);
			return;
		}
		waitDialog = ProgressDialog.show(context, title, message, true, false);
	}

	public static void hideWaitCursor() {
		if (waitDialog != null) {
			try {
				waitDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			waitDialog = null;
		}
	}

	public void showLoading() {
		showWaitCursor(null, null);
	}

	public void hideLoading() {
		hideWaitCursor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closedByUser = false;
		needQuitOrNot = getIntent().getBooleanExtra("needQuitOrNot", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		frontActivity = this;
		// A screen above was closed by its close button: the whole pay flow closes, and the pay
		// center hands the result back.
		if (closedByUser) {
			finish();
			notifyPayCallback();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (frontActivity == this)
			frontActivity = null;
	}

	private View findViewByName(String name) {
		int id = ResourceUtil.getResourceId(getApplication(), "id", name);
		return id == 0 ? null : findViewById(id);
	}

	/**
	 * Binds the back button of the title bar.
	 */
	protected void initBackButton() {
		View back = findViewByName("title_back");
		if (back != null)
			back.setOnClickListener(new BaseActivityBackClickListener(this));
	}

	/**
	 * Binds the back and close buttons of the title bar.
	 */
	protected void initTitleBar() {
		initBackButton();
		View close = findViewByName("title_close");
		if (close != null)
			close.setOnClickListener(new BaseActivityCloseClickListener(this));
	}

	protected void setupTitleBar() {
		initTitleBar();
	}

	protected void setTitleText(String text) {
		View title = findViewByName("title_textview");
		if (title instanceof TextView)
			((TextView) title).setText(text);
	}

	/**
	 * Whether leaving this screen should ask the calling screen to close as well.
	 */
	boolean shouldReturnResult() {
		return needQuitOrNot;
	}

	void resetState() {
		needQuit = false;
	}

	/**
	 * Reports the pay result to the host application's callback; the pay center does it.
	 */
	protected void notifyPayCallback() {
	}
}
