/*
 * LoadCallback for SignInPage.loadNextBooks. Loading shows the waiting state and disables the
 * replace button. Success or failure re-enables it, then shows the books or the load error.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

import java.util.ArrayList;

final class SignDataListener implements LoadCallback
{
	SignDataListener(SignInPage tempPage)
	{
		this.page = tempPage;
	}
	final SignInPage page;

	@Override
	public synchronized void onStart()
	{
		this.page.showWaiting();
		if(page.replaceButton != null)
		{
			page.replaceButton.setEnabled(false);
		}
	}

	@Override
	public synchronized void onSuccess(ResponseData d)
	{
		page.hideWaiting();
		if(page.replaceButton != null)
		{
			page.replaceButton.setEnabled(true);
		}
		if(d == null || TextUtils.isEmpty(d.getCode()))
		{
			page.showLoadError();
			return;
		}
		
		String code = d.getCode();
		// Only code "0" with a non-empty item list succeeds. pageIndex advances only then: the
		// request sent for page 1 moves pageIndex from 0 to 1, so the next request asks for page
		// 2.
		if("0".equals(code))
		{
			if(d.getItems() == null || d.getItems().isEmpty())
			{
				ApplicationInit.appContext.getString(R.string.shakeshare_none_random);
				page.showLoadError();
				return;
			}
			page.pageIndex = page.pageIndex + 1;
			page.books = (ArrayList) d.getItems();
			page.showBooks();
		}
		else
		{
			page.showLoadError();
		}
	}
	
	@Override
	public synchronized void onFailure()
	{
		page.hideWaiting();
		if(page.replaceButton != null)
		{
			page.replaceButton.setEnabled(true);
		}
		page.showLoadError();
	}
}
