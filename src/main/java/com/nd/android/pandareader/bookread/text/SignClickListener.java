/*
 * Sign-in button handler: it sets the signing text, then submits a SignResultRunnable to the
 * page's bookLoader. The submit is skipped once onResume has set the loader to null.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.wscc.R;

//签到
final class SignClickListener implements View.OnClickListener
{
	SignClickListener(SignInPage tempPage)
	{
		this.page = tempPage;
	}
	
	private final SignInPage page;
	
	@Override
	public void onClick(View view) 
	{
		if(page.signButton != null)
		{
			page.signButton.setText(R.string.comment_signing);
		}
		if(page.bookLoader != null)
		{
			page.bookLoader.submit(new SignResultRunnable(page, (byte) 0));
		}
	}
}
