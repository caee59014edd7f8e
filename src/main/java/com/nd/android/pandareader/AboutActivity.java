/*
 * Builds the About screen: it inflates the layout without a title bar, shows or hides panels
 * according to AdaptConfig flags, and hands every click to a separate listener class constructed
 * with this activity. A result delivered for request code 1 opens the returned update link in an
 * external viewer. Back is ignored while the base class reports it is waiting.
 */
package com.nd.android.pandareader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nd.android.pandareader.update.UpdateChecker;
import com.nd.android.wscc.R;

public class AboutActivity extends BaseActivity
{
	/**
	 * 更新接口
	 */
	UpdateChecker updater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.about);
		
		((TextView)findViewById(R.id.name_label)).setText(R.string.about);
		// One visibility value from AdaptConfig drives both the divider and the update button, so
		// they appear or vanish together.
		int v = AdaptConfig.getInstance().getPanelVisibility();
		View lineView = findViewById(R.id.line_1);
		lineView.setVisibility(v);
		
		if (AdaptConfig.getInstance().isSpecialSortEnabled()) {
			findViewById(R.id.about_logo).setVisibility(View.GONE);
			findViewById(R.id.dxb_about).setVisibility(View.VISIBLE);
			findViewById(R.id.homepage).setVisibility(View.GONE);
		}
		
		View check_update_button=findViewById(R.id.check_update_button);
		check_update_button.setVisibility(v);
		check_update_button.setOnClickListener(new AboutClickListener(this));
		// Help and its divider become visible only for this configuration, but the help listener
		// below is attached in every case.
		if (AdaptConfig.getInstance().isChinaMobileMm()) {
			findViewById(R.id.help).setVisibility(View.VISIBLE);
			findViewById(R.id.line_3).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.help).setOnClickListener(new HelpClickListener(this));
		findViewById(R.id.feedback_button).setOnClickListener(new AboutOpenInfoListener(this));
		
		View common_close = findViewById(R.id.common_back);
		common_close.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		common_close.setOnClickListener(new AboutCloseListener(this));
		
		View shelfGuide = findViewById(R.id.panel_version);
		shelfGuide.setOnClickListener(new AboutShelfGuideListener(this));

		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// On screens taller than 854 pixels the phone number's top padding grows by half,
		// truncated to int; for example, a padding of 20 becomes 30.
		if (dm.heightPixels > 854) {
			// increase gap above the telephone number
			View telView = findViewById(R.id.customer_service_tel);
			int originTop = telView.getPaddingTop();
			telView.setPadding(telView.getPaddingLeft(),
					(int)(originTop * 1.5),
					telView.getPaddingRight(), 
					telView.getPaddingBottom());
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(updater != null)
			updater.prepare();
	}
	
	@Override
	public void onSkinChanged(boolean bFirst)
	{
		super.onSkinChanged(bFirst);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1:
			{
				// Only an OK result is acted on; the URL comes from the lastVersionUrl extra and
				// goes to whatever app handles ACTION_VIEW for it.
				if (resultCode == RESULT_OK)
				{
					// 通知系统浏览器下载网址
					Bundle b = data.getExtras();
					String url = b.getString("lastVersionUrl");
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The browser page is not kept in the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}
				break;
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back is consumed while isWaiting() is true, so the screen cannot be left mid-operation;
		// other keys go to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK && isWaiting())
		{
			return true;
		}
    	return super.onKeyDown(keyCode, event);
    }
}
