/*
 * Retry button handler for the page's error view: each click requests the next page of books.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

final class RetryClickListener  implements View.OnClickListener
{
	RetryClickListener(SignInPage tempPage)
	{
		this.page = tempPage;
	}
	private final SignInPage page;
	
	@Override
	 public void onClick(View v) 
	{
		page.loadNextBooks();
	}
}
