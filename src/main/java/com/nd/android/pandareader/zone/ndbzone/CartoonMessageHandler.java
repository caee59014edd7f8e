/*
 * Routes page-loader messages for the cartoon reader to its activity. Code 10000 reloads the page,
 * 10003 hides the waiting overlay and toasts a slow-network notice, and 10002 places a loaded page
 * according to the activity's pageTurnDirection. Any other code goes to the MagazinePageLoader
 * handler.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.wscc.R;

final class CartoonMessageHandler extends MagazinePageLoader
{
	final CartoonOnlineActivity activity;
	
	CartoonMessageHandler(CartoonOnlineActivity cartoonOnlineActivity) 
	{
		this.activity = cartoonOnlineActivity;
	}

	@Override
	public final void handleMessage(final Message msg)
	{
		final CartoonOnlineActivity activity = this.activity;
		switch (msg.what)
		{
		case 10000:
			// Setting -1 before the reload sends the next 10002 message down the first-open
			// branch.
			activity.pageTurnDirection = -1;
			activity.reloadCurrentPage();
			break;
		case 10003:
			activity.hideWaitingOverlay();
			Toast.makeText(activity, R.string.network_slow,
					Toast.LENGTH_SHORT).show();
			break;
		case 10002:
			// msg.obj must be a non-null Integer, because unboxing null throws.
			final int pageIndex = (Integer) msg.obj;
			if (activity.pageTurnDirection == -1) // 第一次打开
			{
				activity.showCurrentPage();
			}
			else
			{
				if (activity.pageTurnDirection == 2)
				{
					activity.showNextPage(pageIndex);
				}
				else if (activity.pageTurnDirection == 1)
				{
					activity.showPreviousPage(pageIndex);
				}
				else if (activity.pageTurnDirection == 4 ||
						activity.pageTurnDirection == 3 || activity.pageTurnDirection == 5)
				{
					// Fills the view whose position matches the loaded page. With
					// activity.pageIndex 8, page 8 goes to currentPage, 9 to rightPage and 7 to
					// leftPage; any other page is dropped.
					if (pageIndex == activity.pageIndex)
					{
						activity.loadPageInto(pageIndex,
								activity.currentPage);
					}
					else if (pageIndex == activity.pageIndex + 1)
					{
						activity.loadPageInto(pageIndex,
								activity.rightPage);
					}
					else if (pageIndex == activity.pageIndex - 1)
					{
						activity.loadPageInto(pageIndex,
								activity.leftPage);
					}
				}
			}
			activity.hideWaitingOverlay();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
