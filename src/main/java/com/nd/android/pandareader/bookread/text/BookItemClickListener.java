/*
 * Handles clicks on the book cells in the sign-in page's grid. It turns the BookInfoItem stored as
 * the clicked view's tag into a BookSummary and opens SynopsisActivity for a result. The click is
 * ignored while the page shows its waiting state, or when AppUtils.checkIntPair(10086, 2000) is
 * false. SignInPage.onActivityResult calls applyIntPair with that same pair.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.bookread.bookpack.BookSummary;
import com.nd.android.pandareader.bookshelf.synopsis.SynopsisActivity;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.util.AppUtils;

final class BookItemClickListener implements View.OnClickListener 
{
	BookItemClickListener(SignInPage tempPage)
	{
		this.page = tempPage;
	}
	
	private final SignInPage page;

	@Override
	public void onClick(View v)
	{
		if(AppUtils.checkIntPair(10086, 2000) && !page.isWaiting())
		{
			Object tag = v.getTag();
			if(tag == null || !(tag instanceof BookInfoItem))
			{
				return;
			}
			
			BookInfoItem book = (BookInfoItem) tag;
			BookSummary bs = new BookSummary();
			// A numeric resType is parsed as a number, e.g. "7" gives "7". A non-numeric one is
			// mapped through DownloadData.labelToType, and a null or empty one becomes 5. The
			// value is stored back as a string.
			bs.setResType(String.valueOf(!TextUtils.isEmpty(book.resType)
					? TextUtils.isDigitsOnly(book.resType) ? Integer.parseInt(book.resType) : DownloadData.labelToType(book.resType) : 5));
			bs.setBookName(book.bookName);
			bs.setFileName(book.bookName);
			bs.setNewUpdate(book.imageUrl);
			bs.setReadUrl(book.url);
			bs.setBookId(book.bookId);
			bs.setLatestChapter(book.introduction);
			if(page.activity != null)
			{
				Intent intent = new Intent(page.activity, SynopsisActivity.class);
				intent.putExtra("internal_bookpath", "");
				intent.putExtra("ndlfile", bs);
				// SignInPage.onActivityResult matches this request code, 100858687.
				page.activity.startActivityForResult(intent, 100858687);
			}
		}
	}
}
