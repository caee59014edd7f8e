/*
 * Opens UserLoginActivity with request code 59768, which SignInPage.onActivityResult answers by
 * querying sign data again once logged in. Nothing happens when the page has no activity.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;

final class LoginClickListener implements View.OnClickListener
{
	LoginClickListener(SignInPage tempPage)
	{
		this.page = tempPage;
	}
	private final  SignInPage page;
	
	@Override
	 public void onClick(View v) 
	{
		if(page.activity != null)
		{
			Intent intent = new Intent(page.activity, UserLoginActivity.class);
			page.activity.startActivityForResult(intent, 59768);
		}
	}
}
