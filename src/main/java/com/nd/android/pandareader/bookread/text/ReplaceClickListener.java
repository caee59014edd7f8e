/*
 * Loads the next batch of books on the sign-in page, but only for clicks on the view with id
 * R.id.replace; other ids are ignored.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.wscc.R;

final class ReplaceClickListener implements View.OnClickListener
{
	ReplaceClickListener(SignInPage tempPage)
	{
		page = tempPage;
	}
	final SignInPage page;
	
	@Override
	 public void onClick(View v) 
	{
		switch(v.getId())
		{
		default:
			break;
		case R.id.replace:
			page.loadNextBooks();
			break;
		}
	}
}
