/*
 * Shows the bookmarks of one book in a list, taking the book's keys from the bundle given to
 * onCreate. onCreate inflates the layout, wires the click and long-click listeners, then calls
 * onBackPressed. Here onBackPressed acts as the reload: it queries the bookmarks, fills or
 * refreshes the adapter and switches between the empty view and the list. Marking one bookmark or
 * the whole book deleted always ends by calling onBackPressed again, so the list follows the
 * database. Inside BookMarkDetailActivity an empty list finishes the activity instead of showing
 * the empty view.
 */
package com.nd.android.pandareader.favorite;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.ndview.BookmarkDetailAdapter;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;

/**
 * 书签列表
 * */
public class BookMarkFragment extends FavoriteOpenHelper {
	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	private BookmarkDetailAdapter adapter;
	/**
	 * Holds the bundle passed to onCreate. BookMarkAddConfirmListener also reads the book name and
	 * ID from it. When it is null, the reload shows the empty state.
	 */
	Bundle arguments;
	private View contentView;
	private TextView rightView;
	private View noneLayout;
	private ImageView imageView;
	private TextView textView;
	private TextView detailView;
	private View hasLayout;
	private ListView listView;
	/**
	 * 0 loads bookmarks by book path and ID; 1 loads them by name, ID and url and also shows the
	 * detail hint.
	 */
	private int type;

	public BookMarkFragment() {
		itemClickListener = new BookMarkItemClickListener(this);
		itemLongClickListener = new BookMarkItemLongClickListener(this);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The incoming bundle serves as the fragment's arguments; a null bundle gives type 0 and
		// later the empty state.
		arguments = savedInstanceState;
		type = savedInstanceState != null ? savedInstanceState.getInt("type",
				0) : 0;

		contentView = View.inflate(activity, R.layout.label_nddata, null);
		rightView = (TextView) activity.findViewById(R.id.right_view);
		rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
		rightView.setText("");
		rightView.setVisibility(View.GONE);

		noneLayout = contentView.findViewById(R.id.layout_none);
		// Starts with the empty view shown and the list hidden; the reload below switches them
		// once bookmarks are found.
		noneLayout.setVisibility(View.VISIBLE);
		imageView = (ImageView) contentView.findViewById(R.id.image);
		imageView.setImageResource(R.drawable.bookmark_none);
		textView = (TextView) contentView.findViewById(R.id.text);
		textView.setText(R.string.bookmark_none);
		detailView = (TextView) contentView.findViewById(R.id.detail);
		detailView.setText(R.string.bookmark_detail);
		detailView.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);

		hasLayout = contentView.findViewById(R.id.layout_has);
		hasLayout.setVisibility(View.GONE);
		listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setSelector(activity.getResources().getDrawable(
				R.color.transparent));

		listView.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(activity.getResources().getColor(
				R.color.transparent));
		listView.setFadingEdgeLength(0);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);

		// Loads the bookmarks right away through the reload path.
		onBackPressed();
	}

	@Override
	public final void onItemSelected(
			final FavoriteItem bookMark) {
		super.onItemSelected(bookMark);
		// Hands the selected bookmark to the inherited openFavorite.
		openFavorite(bookMark);
	}

	@Override
	public final void onItemLongPressed(
			final FavoriteItem bookmark) {
		super.onItemLongPressed(bookmark);
		// A fresh database is opened for each call and closed in finally. The list is reloaded
		// there too, even when marking failed.
		BookmarkDatabase db = null;
		try {
			db = new BookmarkDatabase();

			db.openDatabase();
			if (bookmark != null) {
				String bookName = bookmark.getFileName();
				String summary = bookmark.getSummary();

				// Passes file name, state, chapter name, last-read value, progress and file type
				// to pick the bookmark that is marked deleted.
				db.markChapterDeleted(bookName, bookmark.getState(),
						bookmark.getChapterName(), bookmark.getLastRead(),
						bookmark.getProgress(), bookmark.getFileType());
			}

		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				if (db.isOpen()) {
					db.close();
				}
			}
			onBackPressed();
		}
	}

	@Override
	public final void onItemDeleted(
			final FavoriteItem bookmark) {
		super.onItemDeleted(bookmark);

		// Marks a whole book deleted by file name and ID; used by the delete-all confirm.
		BookmarkDatabase db = null;
		try {
			db = new BookmarkDatabase();

			db.openDatabase();
			if (bookmark != null) {
				// A null item skips the database call, but the list is still reloaded in finally.
				db.markBookDeleted(bookmark.getFileName(), bookmark.getBookId());
			}

		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				if (db.isOpen()) {
					db.close();
				}
			}
			onBackPressed();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Only the detail activity reloads on start. Returning to it shows changes made elsewhere,
		// and it closes if no bookmarks remain.
		if (activity != null && activity instanceof BookMarkDetailActivity) {
			onBackPressed();
		}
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
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Item 999 only asks for confirmation; the book is marked deleted only from the positive
		// button, through BookMarkAddConfirmListener.
		case 999:
			DialogBuilder builder = new DialogBuilder(activity);
			builder.setMessage(R.string.bookMark_message_isDelAllBookMark);
			builder.setPositiveButton(R.string.common_btn_confirm,
					new BookMarkAddConfirmListener(this));
			builder.setNegativeButton(R.string.cancel, new BookMarkAddDismissListener(this));
			builder.show();
			handled = true;
			break;
		default:
			break;
		}
		return handled ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public final void onBackPressed() {
		// The superclass runs first; the rest rebuilds the list instead of leaving the screen.
		super.onBackPressed();
		if (arguments != null) {
			ArrayList<FavoriteItem> bookmarks = null;
			long chapterIndex = -1;
			String chapterName = null;
			String bookPath;
			String bookName;
			String bookID;

			// Any other type leaves bookmarks null when it reaches the adapter.
			switch (type) {
			case 0:
				bookPath = arguments.getString("bookName");
				bookID = arguments.getString("bookID");
				bookmarks = loadFavoritesByPath(bookPath, bookID);
				break;

			case 1:
				bookName = arguments.getString("bookName");
				bookID = arguments.getString("bookID");
				String bookFilePath = arguments.getString("url");

				chapterIndex = arguments.getInt("chapterIndex", -1);
				chapterName = arguments.getString("chapterName");

				bookmarks = queryFavoritesByKeys(bookName, bookID,
						bookFilePath);
				break;

			default:
				break;
			}
			
			// The adapter is created and attached once. Later reloads swap its data and notify it,
			// so the list keeps the same adapter.
			if (adapter == null) {
				adapter = new BookmarkDetailAdapter(activity);
				adapter.setBookmarks(bookmarks);
				if (listView != null) {
					listView.setAdapter(adapter);
				}
			} else {
				adapter.setBookmarks(bookmarks);
				adapter.notifyDataSetChanged();
			}

			// An adapter with one or more rows gives 2 (list shown); zero rows gives 1 (empty).
			updateEmptyState(adapter != null && adapter.getCount() > 0 ? 2
					: 1);
		} else {
			updateEmptyState(1);
		}
	}

	// 1: no bookmarks to show, 2: bookmark list is shown
	private void updateEmptyState(final int flag) {
		switch (flag) {
		case 1:
			if (activity != null && activity instanceof BookMarkDetailActivity) {
				activity.finish();
			} else {
				if (noneLayout != null) {
					noneLayout.setVisibility(View.VISIBLE);
				}
				if (hasLayout != null) {
					hasLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			if (noneLayout != null) {
				noneLayout.setVisibility(View.GONE);
			}
			if (hasLayout != null) {
				hasLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final View getContentView() {
		return contentView;
	}
}
