/*
 * Entry activity that WeChat launches: it creates the WeChat API and hands each incoming intent,
 * whether from onCreate or onNewIntent, to a WXResponseHandler. That handler uses the static
 * helpers to open the book picker with WeChat's extras or to close an open share screen. Any
 * failure in creating the API is logged, and the activity then handles no intents.
 */
package com.nd.android.pandareader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.nd.android.pandareader.bookshelf.BookSelectActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.share.ShareActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity
{
	private IWXAPI api; 
	
	private IWXAPIEventHandler eventHandler = new WXResponseHandler(this);
	
	/**
	 * Constructed with this activity; its behaviour lies in DelayedFinishHandler.
	 */
	Handler handler = new DelayedFinishHandler(this);
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);  
		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		try{
			// If creation throws or returns null, api stays null and later intents are ignored.
			api = WXAPIFactory.createWXAPI(WXEntryActivity.this, "YOUR_WECHAT_APP_ID"); // 初始化微信api 
			if (api != null)
			{
				api.handleIntent(getIntent(), eventHandler);
			}
		}
		catch(Exception exception){
			Logger.error(exception);
		}
	}

	// 打开书籍选择界面, 并带上微信传来的参数
	static void openBookSelect(WXEntryActivity activity)
	{
		Intent intent = new Intent(activity, BookSelectActivity.class);
		// Copies every extra of the current intent, including those from a later onNewIntent, into
		// the book-selection screen before this activity finishes.
		intent.putExtras(activity.getIntent());
		activity.startActivity(intent);
		activity.finish();
	}

	static void ignoreResponse()
	{
	}

	@Override
	protected void onResume() {
		super.onResume(); 
	} 

	@Override
	public void finish() { 
		super.finish(); 
	} 
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent must run first so that openBookSelect, which reads getIntent(), sees the
		// newest extras.
		setIntent(intent);
		if (api != null)
		{
			api.handleIntent(intent, eventHandler);
		}
		
	}

	// 若找到的界面是分享界面则将其关闭
	static void closeShareActivity(WXEntryActivity activity)
	{
		ActivityStack.getInstance();
		// Only a match that is a ShareActivity is finished; any other match, or null, is left
		// alone.
		Activity found = ActivityStack.findActivity(new ShareActivityFilter(activity));
		if (found != null && found instanceof ShareActivity)
		{
			found.finish();
		}
	}
}
