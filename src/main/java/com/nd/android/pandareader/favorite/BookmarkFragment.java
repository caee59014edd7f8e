/*
 * Shows the saved bookmark list inside the host activity and lets the user open a bookmark, delete
 * one, or clear all. onCreate builds the views and wires the list listeners, and onBackPressed
 * acts as the reload routine: it fetches items through loadFavorites, fills the adapter, and
 * switches between the empty layout and the list layout. The single-delete and delete-all paths
 * and onStart all end by calling onBackPressed, so the screen follows the database after each
 * change. The activity's right_view is visible only while the list has items.
 */
package com.nd.android.pandareader.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.ndview.BookmarkMainAdapter;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public class BookmarkFragment extends FavoriteOpenHelper
{
	private View rootView;

	private TextView rightView;

	private View layoutNone;

	private ImageView imageView;

	private TextView emptyText;

	private TextView detailText;

	private View layoutHas;

	private ListView listView;

	private BookmarkMainAdapter adapter;

	private AdapterView.OnItemClickListener itemClickListener = new BookmarkItemClickListener(
	          this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new BookmarkItemLongClickListener(
	          this);

	@Override
	protected final void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// rootView is what getContentView returns, and it stays null until this line runs.
		this.rootView = View.inflate(this.activity, R.layout.label_nddata, null);

		// right_view belongs to the host activity, not to rootView. It starts hidden, and
		// onBackPressed shows it once items exist.
		this.rightView = ((TextView) this.activity.findViewById(R.id.right_view));
		this.rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
		this.rightView.setText("");
		this.rightView.setVisibility(View.GONE);

		// The initial state is the empty layout with the bookmark_none image and text; the list
		// layout stays hidden until a load finds items.
		this.layoutNone = this.rootView.findViewById(R.id.layout_none);
		this.layoutNone.setVisibility(View.VISIBLE);

		this.imageView = ((ImageView) this.rootView.findViewById(R.id.image));
		this.imageView.setImageResource(R.drawable.bookmark_none);

		this.emptyText = ((TextView) this.rootView.findViewById(R.id.text));
		this.emptyText.setText(R.string.bookmark_none);

		this.detailText = ((TextView) this.rootView.findViewById(R.id.detail));
		this.detailText.setVisibility(View.INVISIBLE);

		this.layoutHas = this.rootView.findViewById(R.id.layout_has);
		this.layoutHas.setVisibility(View.GONE);

		this.listView = ((ListView) this.rootView.findViewById(R.id.listView));
		// The transparent selector, divider and cache hint, plus zero divider height and fade
		// length, mean no highlight, divider or fading edge is drawn over the rows.
		this.listView.setDrawSelectorOnTop(false);
		this.listView.setScrollingCacheEnabled(false);
		this.listView.setSelector(this.activity.getResources().getDrawable(
		          R.color.transparent));
		this.listView.setDivider(this.activity.getResources().getDrawable(
		          R.color.transparent));
		this.listView.setDividerHeight(0);
		this.listView.setCacheColorHint(this.activity.getResources().getColor(
		          R.color.transparent));
		this.listView.setFadingEdgeLength(0);
		this.listView.setOnItemClickListener(this.itemClickListener);
		this.listView.setOnItemLongClickListener(this.itemLongClickListener);
		
		// This call comes last, so listView already exists when the first load attaches the
		// adapter.
		onBackPressed();
	}

	@Override
	public final void onItemSelected(FavoriteItem bookmark) {
		super.onItemSelected(bookmark);

		// Nothing happens without both a bookmark and a host activity. The detail screen gets type
		// 0, plus the icon URL, file name and book ID under showName, bookName and bookID.
		if ((bookmark != null) && (this.activity != null)) {
			Intent intent = new Intent(this.activity, BookMarkDetailActivity.class);
			Bundle bundle = new Bundle();

			int type = 0;
			bundle.putInt("type", type);

			String bookPath = bookmark.getIconUrl();
			bundle.putString("showName", bookPath);

			String title = bookmark.getFileName();
			bundle.putString("bookName", title);

			String bookID = bookmark.getBookId();
			bundle.putString("bookID", bookID);
			intent.putExtras(bundle);

			this.activity.startActivity(intent);
		}
	}

	/**
	 * Marks one bookmark deleted, using its file name and book ID as keys, then reloads the list.
	 */
	@Override
	public final void onItemLongPressed(FavoriteItem bookmark)
	{
		  super.onItemLongPressed(bookmark);
		
		  BookmarkDatabase database = null;
		  try
		  {
		    database = new BookmarkDatabase();
		    database.openDatabase();

		    if (bookmark != null)
		    {
		      String bookPath = bookmark.getFileName();
		      String title = bookmark.getBookId();
		      database.markBookDeleted(bookPath, title);
		    }
		    
		  }
		  catch (Exception e)
		  {
		    Logger.error(e);
		  }
		  finally
		  {
		    // The database is closed only if it opened. The list reloads even when opening or
		    // marking failed, because errors are logged, not thrown.
		    if ((database != null) && (database.isOpen()))
		    {
		      database.close();
		    }
		    onBackPressed();
		  }
	}

	/**
	 * Marks every bookmark deleted. The argument is only forwarded to super and does not narrow
	 * the deletion. Cleanup and reload follow the same finally pattern as onItemLongPressed.
	 */
	@Override
	public final void onItemDeleted(FavoriteItem bookmark)
	{
		  super.onItemDeleted(bookmark);
		  
		  BookmarkDatabase database = null;
		  try
		  {
		    database = new BookmarkDatabase();
		    database.openDatabase();

		    database.markAllDeleted();
		  }
		  catch (Exception e)
		  {
		    Logger.error(e);
		  }
		  finally
		  {
		    if ((database != null) && (database.isOpen()))
		    {
		      database.close();
		    }
		    onBackPressed();
		  }
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Reloads the list on every start, not only at creation.
		onBackPressed();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void refresh() {
		super.refresh();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		int groupId = 0;

		// ID 999 must match the case in onOptionsItemSelected that opens the clear-all dialog.
		int itemId = 999;

		int order = 0;

		int titleResId = R.string.clear_list;

		menu.add(groupId, itemId, order, 
		          titleResId).setIcon(R.drawable.history_clear_selector);

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case 999: {
			// Clear-all needs confirmation: confirm goes to BookmarkClearAllConfirmListener, and
			// cancel goes to ClearAllCancelListener, which only dismisses.
			DialogBuilder dialog = new DialogBuilder(this.activity);

			int messageId = R.string.bookMark_message_isDelAllBookMark;
			dialog.setMessage(messageId);

			int positiveTextId = R.string.common_btn_confirm;
			dialog.setPositiveButton(positiveTextId, 
			          new BookmarkClearAllConfirmListener(this));

			int negativeTextId = R.string.cancel;
			dialog.setNegativeButton(negativeTextId, 
			          new ClearAllCancelListener(this));

			dialog.show();

			result = true;
		}
		}

		// Because of short-circuiting, super.onOptionsItemSelected runs only for items not handled
		// above.
		result = (result) || (super.onOptionsItemSelected(item));

		return result;
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();

		// A fresh list is loaded on each call. The adapter is created once, and later calls
		// replace its data and notify the list.
		ArrayList<FavoriteItem> bookmarks = loadFavorites();

		if (this.adapter == null) {
			this.adapter = new BookmarkMainAdapter(this.activity);

			this.adapter.setBookmarks(bookmarks);

			if (this.listView != null) {
				this.listView.setAdapter(this.adapter);
			}

			// rightView is used without a null check, so onCreate must have set it before this
			// runs.
			if (this.adapter.isEmpty())
				this.rightView.setVisibility(View.GONE);
			else {
				this.rightView.setVisibility(View.VISIBLE);
			}
		} else {
			this.adapter.setBookmarks(bookmarks);
			this.adapter.notifyDataSetChanged();

			if (this.adapter.isEmpty())
				this.rightView.setVisibility(View.GONE);
			else {
				this.rightView.setVisibility(View.VISIBLE);
			}
		}

		// content is 1 when there is no adapter or no items, and 2 otherwise. For example, zero
		// bookmarks show layoutNone and hide layoutHas, while three bookmarks do the reverse.
		int content = 0;

		if ((this.adapter == null) || (this.adapter.getCount() <= 0)) {
			content = 1;
		}
		else {
			content = 2;
		}

		switch (content) {
		case 2: {
			if (this.layoutNone != null) {
				this.layoutNone.setVisibility(View.GONE);
			}
			if (this.layoutHas == null) break;
			this.layoutHas.setVisibility(View.VISIBLE);

			break;
		}
		default:
			if (this.layoutNone != null) {
				this.layoutNone.setVisibility(View.VISIBLE);
			}
			if (this.layoutHas == null)
				break;
			this.layoutHas.setVisibility(View.GONE);
		}
	}

	@Override
	public final View getContentView()
	{
		return this.rootView;
	}

	@Override
	public final void showContentView()
	{
		super.showContentView();

		// Keeps right_view in step with the adapter whenever the content view is shown, hiding it
		// while no adapter exists yet.
		if ((this.adapter == null) || (this.adapter.isEmpty()))
			this.rightView.setVisibility(View.GONE);
		else
			this.rightView.setVisibility(View.VISIBLE);
	}
}
