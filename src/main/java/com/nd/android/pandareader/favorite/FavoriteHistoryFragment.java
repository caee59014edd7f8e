/*
 * Shows the reading-history list and reopens a chosen entry in the viewer that fits its type.
 * onCreate builds the views and then calls onBackPressed, which here also reloads rows from
 * FavoriteDatabase through loadFavorites, hands them to HistoryAdapter and switches between the
 * empty layout and the list layout. The click and long-click listeners are built with this
 * fragment, and the static helpers openHistory, showOperationDialog, deleteHistory and
 * deleteAllHistory take the fragment as a parameter. Both delete helpers finish by calling
 * onBackPressed, so the list reloads after every delete. openHistory picks a target in order:
 * resource tag, cover path, file existence, image suffix, then file extension.
 */
package com.nd.android.pandareader.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.ndb.ComicActivity;
import com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.unzip.ChapterOpener;
import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.umd.UMDContents;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.browser.sort.FileNameComparator;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.favorite.ndview.HistoryAdapter;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.novelzone.ChapterDownloadManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Works through the inherited activity field as its host context. rightView belongs to that host's
 * layout, while the other views belong to contentView.
 */
public class FavoriteHistoryFragment extends BookMarkBaseActivity
{
	private View contentView;
	private View noneLayout;
	private ImageView noneImage;
	private TextView noneText;
	private TextView noneDetail;
	private View hasLayout;
	private TextView rightView;
	/**
	 * Caps how many history rows are loaded. A value of 0 or less loads them all (see
	 * loadFavorites). It is restored from the saved "favorites_amount" value in onCreate.
	 */
	private int favoritesAmount = 0;
	
    /**
     * Created on the first refresh in onBackPressed. It is null before that, which showContentView
     * allows for.
     */
    private HistoryAdapter adapter;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // The views below are looked up inside this inflated tree, and getContentView hands the
        // same view to the host.
        contentView = View.inflate(this.activity, R.layout.label_nddata, null);
		if (savedInstanceState != null)
			favoritesAmount = savedInstanceState.getInt("favorites_amount", 0);
		
        
		// Looked up in the host activity, not in contentView. It stays hidden until a refresh
		// finds at least one history row.
		rightView = (TextView)this.activity.findViewById(R.id.right_view);
		rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
		rightView.setText("");
		rightView.setVisibility(View.GONE);
		
        noneLayout = contentView.findViewById(R.id.layout_none);
		// Starts in the empty state. onBackPressed switches to hasLayout once rows exist.
		noneLayout.setVisibility(View.VISIBLE);
		noneImage = (ImageView)contentView.findViewById(R.id.image);
		noneImage.setImageResource(R.drawable.history_none);
		noneText = (TextView)contentView.findViewById(R.id.text);
		noneText.setText(R.string.history_none);
		noneDetail = (TextView)contentView.findViewById(R.id.detail);
		noneDetail.setVisibility(View.INVISIBLE);
		hasLayout = contentView.findViewById(R.id.layout_has);
		hasLayout.setVisibility(View.GONE);
		listView = (ListView)contentView.findViewById(R.id.listView);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		// Transparent selector, divider and cache hint, so that list rows draw only their own
		// backgrounds.
		listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
		listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
		listView.setFadingEdgeLength(0);
		// Both listeners are field initializers, so they already exist when onCreate attaches
		// them.
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
        // Serves as the first load. It must stay after rightView, listView, noneLayout and
        // hasLayout are assigned, because the refresh writes to all of them.
        onBackPressed();
	}

	/**
	 * 按文件类型打开历史记录对应的书籍
	 */
	static void openHistory(FavoriteHistoryFragment fragment, HistoryItem item)
	{
		// A non-empty book path refreshes the bookshelf cache entry under this title; an empty one
		// clears that title's state.
		String bookId = item.getBookPath();
		if (!TextUtils.isEmpty(bookId))
			BookshelfCache.refreshByTitle(item.getBookName(), bookId);
		else
			BookshelfCache.clearState(item.getBookName());

		// A book name that parses as a valid, non-extended tag with a payload opens through the
		// magazine dispatcher. The tag's string form is passed as the path.
		ResourceTag pathInfo = new ResourceTag(item.getBookName());
		if (pathInfo.isValid() && !pathInfo.isExtended() && pathInfo.getPayload() != null)
		{
			Intent intent = new Intent(fragment.activity, MagazineDispatchActivity.class);
			intent.putExtra("absolutePath", pathInfo.toString());
			fragment.activity.startActivity(intent);
		}
		else if (item.getCoverPath() != null && !item.getCoverPath().equals(""))
		{
			ActionRouter.forActivity(fragment.activity).handleFavoriteItem(item);
		}
		else if (!new File(item.getBookName()).exists())
		{
			ToastHelper.show(R.string.common_message_fileNotExist);
		}
		else
		{
			String path = item.getBookName();
			// The extension runs from the last dot and is lowercased. With no dot, lastIndexOf
			// gives -1, so Math.max turns it into substring(0): "/sd/book" yields "/sd/book",
			// which matches none of the branches below.
			String ext = path.substring(Math.max(0, path.lastIndexOf('.'))).toLowerCase();
			// Images are tested on the full path before the extension switch, so an image file
			// never reaches those branches.
			if (AppUtils.endsWithResourceSuffix(path, R.array.fileEndingImage))
			{
				Intent intent = new Intent(fragment.activity, VipImage.class);
				Bundle bundle = new Bundle();
				bundle.putString("absolutePath", item.getBookName());
				bundle.putString("from", "directory");
				// 同目录下的图片一起传给浏览界面
				File[] files = new File(item.getBookName()).getParentFile().listFiles(new ImageFileFilter(fragment));
				// Sibling images are ordered with the same comparator as the file browser, and the
				// viewer receives them as "fileList".
				Arrays.sort(files, new FileNameComparator(fragment.activity));
				ArrayList<String> fileList = new ArrayList<String>();
				for (int i = 0; i < files.length; i++)
					fileList.add(files[i].getAbsolutePath());
				bundle.putStringArrayList("fileList", fileList);
				intent.putExtras(bundle);
				fragment.activity.startActivity(intent);
				return;
			}

			// One bundle is shared by the branches below. At most one branch runs, so keys never
			// mix.
			Bundle bundle = new Bundle();
			if (ext.equals(".txt"))
			{
				Intent intent = new Intent(fragment.activity, TextViewerActivity.class);
				bundle.putString("absolutePath", item.getBookName());
				bundle.putLong("location", item.getMarkExcursion());
				bundle.putInt("sectOffset", item.getSectOffset());
				bundle.putInt("actualOffset", item.getActualOffset());
				intent.putExtras(bundle);
				// Only the plain .txt branch clears the chapter download manager before it starts
				// the text viewer.
				ChapterDownloadManager.clearInstance();
				fragment.activity.startActivity(intent);
			}
			else if (ext.equals(".zip"))
			{
				// For a zip archive this builds three lists that match index for index: the
				// displayed entry names, their original indices as strings, and the full sorted
				// entry list.
				CompressFile compressFile = CompressFileFactory.createCompressFile(path);
				ArrayList<FileItem> iconifiedTexts = new ArrayList<FileItem>();
				ArrayList<String> filePathList = new ArrayList<String>();
				ArrayList<String> entryIdList = new ArrayList<String>();
				ArrayList<String> fileList = compressFile.listEntries();
				ArrayList<String> entryNames = compressFile.getImageNames();
				if (fileList != null && entryNames != null)
				{
					Collections.sort(fileList, new FileNameComparator(fragment.activity));
					// Only entries with an image, text or HTML suffix get an icon and are kept.
					// setMark(i) stores each entry's index in entryNames so that it survives the
					// sort below.
					for (int i = 0; i < entryNames.size(); i++)
					{
						String entryName = entryNames.get(i);
						Drawable drawable = null;
						if (AppUtils.endsWithResourceSuffix(entryName, R.array.fileEndingImage))
							drawable = fragment.activity.getResources().getDrawable(R.drawable.image);
						else if (AppUtils.endsWithResourceSuffix(entryName, R.array.fileEndingText))
							drawable = fragment.activity.getResources().getDrawable(R.drawable.text);
						else if (AppUtils.endsWithResourceSuffix(entryName, R.array.fileEndingHTML))
							drawable = fragment.activity.getResources().getDrawable(R.drawable.html);
						if (drawable != null)
						{
							FileItem iconifiedText = new FileItem(drawable, entryName, entryName);
							iconifiedText.setMark(i);
							iconifiedTexts.add(iconifiedText);
						}
					}
					// After sorting, filePosition is the sorted slot whose stored index equals the
					// history row id, and it stays -1 if none does. Example: entryNames [b.jpg,
					// a.txt] with row id 0: if the comparator orders them [a.txt(1), b.jpg(0)],
					// filePosition becomes 1.
					Collections.sort(iconifiedTexts, new FileNameComparator(fragment.activity));
					int filePosition = -1;
					for (int j = 0; j < iconifiedTexts.size(); j++)
					{
						filePathList.add(iconifiedTexts.get(j).getName());
						int entryId = iconifiedTexts.get(j).getMark();
						entryIdList.add(Integer.toString(entryId));
						if (entryId == item.getRowId())
							filePosition = j;
					}

					// The extension of the remembered chapter name, not of the archive, picks the
					// viewer. Image chapters are first extracted to a temp file.
					if (endsWithAny(item.getChapterName(), fragment.activity.getResources().getStringArray(R.array.fileEndingImage)))
					{
						ZipCompressFile extractor = new ZipCompressFile(item.getBookName());
						try
						{
							item.getChapterName();
							// If extraction fails, the stack trace is printed and nothing opens.
							extractor.extractIndexAsTempFile(item.getChapterName(), item.getRowId());
						}
						catch (IOException e)
						{
							e.printStackTrace();
							return;
						}
						// The viewer gets this storage path built from "/temp/" plus the chapter
						// name, together with the archive lists so it can page through sibling
						// entries.
						String imagePath = StorageUtils.getStoragePath("/temp/" + item.getChapterName());
						Intent intent = new Intent(fragment.activity, VipImage.class);
						Bundle imageBundle = new Bundle();
						imageBundle.putString("absolutePath", imagePath);
						imageBundle.putInt("chapterIndex", item.getRowId());
						imageBundle.putString("chapterName", item.getChapterName());
						imageBundle.putString("from", "RARBrowser");
						imageBundle.putBoolean("isFromHistory", true);
						imageBundle.putStringArrayList("filePathList", filePathList);
						imageBundle.putStringArrayList("fileList", fileList);
						imageBundle.putStringArrayList("compressEntryIdList", entryIdList);
						imageBundle.putInt("filePosition", filePosition);
						imageBundle.putString("compressFileAbsolutePath", path);
						intent.putExtras(imageBundle);
						fragment.activity.startActivity(intent);

						// The read time is updated after the viewer starts, using its own database
						// open and close. A failure is only logged and does not undo the launch.
						FavoriteDatabase database = null;
						try
						{
							database = new FavoriteDatabase();
							database.openDatabase();
							database.updateReadTime(item.getBookName(), item.getChapterName());
						}
						catch (Exception ex)
						{
							Logger.e(ex);
						}
						finally
						{
							if (database != null && database.isOpen())
								database.close();
						}
						return;
					}
					// Text chapters open in the text viewer with the saved offsets and the same
					// archive context keys as the image case.
					if (endsWithAny(item.getChapterName(), fragment.activity.getResources().getStringArray(R.array.fileEndingText)))
					{
						Intent intent = new Intent(fragment.activity, TextViewerActivity.class);
						bundle.putString("chapterName", item.getChapterName());
						bundle.putString("absolutePath", item.getBookName());
						bundle.putLong("location", item.getMarkExcursion());
						bundle.putInt("sectOffset", item.getSectOffset());
						bundle.putInt("actualOffset", item.getActualOffset());
						bundle.putInt("chapterIndex", item.getRowId());
						bundle.putString("from", "RARBrowser");
						bundle.putStringArrayList("filePathList", filePathList);
						bundle.putStringArrayList("fileList", fileList);
						bundle.putStringArrayList("compressEntryIdList", entryIdList);
						bundle.putInt("filePosition", filePosition);
						bundle.putString("compressFileAbsolutePath", path);
						intent.putExtras(bundle);
						fragment.activity.startActivity(intent);
						return;
					}
					// HTML chapters use exactly the same keys and viewer as text chapters.
					if (endsWithAny(item.getChapterName(), fragment.activity.getResources().getStringArray(R.array.fileEndingHTML)))
					{
						Intent intent = new Intent(fragment.activity, TextViewerActivity.class);
						bundle.putString("chapterName", item.getChapterName());
						bundle.putString("absolutePath", item.getBookName());
						bundle.putLong("location", item.getMarkExcursion());
						bundle.putInt("sectOffset", item.getSectOffset());
						bundle.putInt("actualOffset", item.getActualOffset());
						bundle.putInt("chapterIndex", item.getRowId());
						bundle.putString("from", "RARBrowser");
						bundle.putStringArrayList("filePathList", filePathList);
						bundle.putStringArrayList("fileList", fileList);
						bundle.putStringArrayList("compressEntryIdList", entryIdList);
						bundle.putInt("filePosition", filePosition);
						bundle.putString("compressFileAbsolutePath", path);
						intent.putExtras(bundle);
						fragment.activity.startActivity(intent);
					}
					// Once both lists exist, the zip branch returns here even if the chapter name
					// matched none of the three suffix groups. If either list is null, the branch
					// ends without opening anything.
					return;
				}
			}
			else if (ext.equals(".rar"))
			{
				// RAR archives are handed whole to FileOpener along with the history item.
				FileOpener.create(fragment.activity).openFavorite(item);
			}
			else if (ext.equals(".ndz"))
			{
				bundle.putString("absolutePath", item.getBookName());
				bundle.putString("chapterName", item.getChapterName());
				bundle.putLong("location", item.getMarkExcursion());
				bundle.putInt("sectOffset", item.getSectOffset());
				bundle.putInt("actualOffset", item.getActualOffset());
				// NDZ books are started through ChapterOpener with the bundle itself, not through
				// an intent built here.
				ChapterOpener.start(fragment.activity, bundle);
			}
			else if (ext.equals(".html") || ext.equals(".htm"))
			{
				Intent intent = new Intent(fragment.activity, TextViewerActivity.class);
				bundle.putString("absolutePath", item.getBookName());
				bundle.putLong("location", item.getMarkExcursion());
				bundle.putInt("sectOffset", item.getSectOffset());
				bundle.putInt("actualOffset", item.getActualOffset());
				intent.putExtras(bundle);
				fragment.activity.startActivity(intent);
			}
			else if (ext.equals(".chm"))
			{
				Intent intent = new Intent(fragment.activity, TextViewerActivity.class);
				bundle.putString("absolutePath", item.getBookName());
				bundle.putLong("location", item.getMarkExcursion());
				bundle.putInt("sectOffset", item.getSectOffset());
				bundle.putInt("actualOffset", item.getActualOffset());
				bundle.putInt("chapterIndex", item.getRowId());
				intent.putExtras(bundle);
				fragment.activity.startActivity(intent);
			}
			else if (ext.equals(".ndb"))
			{
				// The NDB file is opened only to read its book type. A null result, or one that is
				// not ready, shows a toast instead.
				NdbBook ndbFile = NdbBook.open(item.getBookName());
				if (ndbFile != null && ndbFile.isReady())
				{
					int bookType = ndbFile.getBookType();
					// 类型 2、3 按杂志方式打开，其余按文本打开
					if (bookType != 3 && bookType != 2)
					{
						Intent intent = new Intent(fragment.activity, TextViewerActivity.class);
						intent.putExtra("absolutePath", item.getBookName());
						intent.putExtra("location", item.getMarkExcursion());
						intent.putExtra("actualOffset", item.getActualOffset());
						intent.putExtra("sectOffset", item.getSectOffset());
						fragment.activity.startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(fragment.activity, MagazineDispatchActivity.class);
						intent.putExtra("absolutePath", item.getBookName());
						fragment.activity.startActivity(intent);
					}
				}
				else
				{
					ToastHelper.show(R.string.can_not_open_ndb);
				}
			}
			else if (ext.endsWith(".umd"))
			{
				Intent intent = new Intent(fragment.activity, UMDContents.class);
				intent.putExtra("absolutePath", item.getBookName());
				intent.putExtra("from", "FileBrowser");
				fragment.activity.startActivity(intent);
			}
			else if (ext.endsWith(".cbr") || ext.endsWith(".cbz"))
			{
				// Comic archives are passed as a file URI in the intent data rather than as an
				// extra.
				Intent intent = new Intent(fragment.activity, ComicActivity.class);
				intent.setData(Uri.fromFile(new File(item.getBookName())));
				fragment.activity.startActivity(intent);
			}
			else if (ext.endsWith(".epub"))
			{
				Intent intent = new Intent(fragment.activity, TextViewerActivity.class);
				bundle.putString("absolutePath", item.getBookName());
				bundle.putLong("location", item.getMarkExcursion());
				bundle.putInt("sectOffset", item.getSectOffset());
				bundle.putInt("actualOffset", item.getActualOffset());
				bundle.putInt("chapterIndex", item.getRowId());
				intent.putExtras(bundle);
				fragment.activity.startActivity(intent);
			}
			else if (ext.endsWith(".pdf"))
			{
				// The PDF viewer gets the chapter index read from cursor column 15 in
				// loadFavorites.
				PdfViewActivity.openPdf(fragment.activity, path, item.getChapterIndex());
			}
		}
	}
	
	/**
	 * Returns true at the first suffix that matches. An empty array returns false. The match is
	 * case-sensitive, unlike the lowercased ext above.
	 */
	private static boolean endsWithAny(String string, String[] values)
	{
		boolean bResult = false;
		for (String value : values)
		{
			bResult = string.endsWith(value);
			if (bResult)
				break;
		}
		return bResult;
	}

	/**
	 * 长按菜单：0 删除单条，1 清空全部，2 显示操作列表
	 */
	static void showOperationDialog(FavoriteHistoryFragment fragment, int which, HistoryItem item)
	{
		// A null item shows no dialog at all.
		if (item == null)
			return;
		switch (which)
		{
			case 0:
				{
					// Deletion waits for the user to confirm. The listeners receive the fragment
					// and the item so they can act on the choice.
					DialogBuilder builder = new DialogBuilder(fragment.activity);
					builder.setTitle(R.string.history_message_isDelTheHistory);
					builder.setPositiveButton(R.string.common_btn_confirm,
							new BookMarkDeleteListener(fragment, item));
					builder.setNegativeButton(R.string.cancel,
							new BookMarkDismissListener(fragment));
					builder.show();
				}
				break;
			case 1:
				{
					DialogBuilder builder = new DialogBuilder(fragment.activity);
					builder.setTitle(R.string.history_message_isDelAllHistory);
					builder.setPositiveButton(R.string.common_btn_confirm,
							new ClearAllConfirmListener(fragment));
					builder.setNegativeButton(R.string.cancel,
							new HistoryClearAllCancelListener(fragment));
					builder.show();
				}
				break;
			case 2:
				{
					DialogBuilder builder = new DialogBuilder(fragment.activity);
					builder.setTitle(R.string.fileoperationtitle);
					// The choices come from R.array.history_operation_2 and go to
					// BookMarkOptionsListener together with the item.
					builder.setItems(R.array.history_operation_2,
							new BookMarkOptionsListener(fragment, item));
					builder.setNegativeButton(R.string.cancel,
							new FavoriteDismissListener(fragment));
					builder.create().show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Removes the entry from the favorite database, by book name, and from the ezine database, by
	 * path. The refresh runs in finally, so the list reloads even when a delete throws.
	 */
	static void deleteHistory(FavoriteHistoryFragment fragment, HistoryItem item)
	{
		FavoriteDatabase database = null;
		try
		{
			database = new FavoriteDatabase();
			database.openDatabase();
			database.deleteHistory(item.getBookName());
			// This runs inside the same try, so if the favorite delete throws, the ezine delete is
			// skipped.
			EzineDatabase.deleteBookByPath(fragment.activity, item.getBookName());
		}
		catch (Exception ex)
		{
			Logger.e(ex);
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			fragment.onBackPressed();
		}
	}

	/**
	 * Marks every history row through markAllHistoryDeleted. As in deleteHistory, errors are only
	 * logged and the list reloads in finally.
	 */
	static void deleteAllHistory(FavoriteHistoryFragment fragment)
	{
		FavoriteDatabase database = null;
		try
		{
			database = new FavoriteDatabase();
			database.openDatabase();
			database.markAllHistoryDeleted();
		}
		catch (Exception ex)
		{
			Logger.e(ex);
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			fragment.onBackPressed();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
        // Reloads the list from the database on every start, not only in onCreate.
        onBackPressed();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        // Item id 999 must match the case in onOptionsItemSelected.
        menu.add(0, 999, 0, R.string.clear_list).setIcon(R.drawable.history_clear_selector);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean pResult = false;
		switch (item.getItemId())
		{
			case 999:
				{
                    DialogBuilder builder = new DialogBuilder(activity);
					builder.setTitle(R.string.history_message_isDelAllHistory);
					builder.setPositiveButton(R.string.common_btn_confirm,
							new FavoriteClearDialogListener(this));
					builder.setNegativeButton(R.string.cancel,
							new FavoriteDismissListener(this));
					builder.show();
					pResult = true;
				}
				break;
			default:
				break;
		}
		// Any id not handled above goes to the base class.
		if (!pResult)
			pResult = super.onOptionsItemSelected(item);
		return pResult;
	}
	
	/**
	 * Runs the base back handling first, then reloads the history and updates which layout and
	 * header button are visible.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ArrayList<HistoryItem> historys = 
			loadFavorites(this.favoritesAmount);
        // The first call creates the adapter and attaches it to the list. Later calls only replace
        // its data and notify it.
        if (adapter == null)
        {
            adapter = new HistoryAdapter(activity);
            adapter.setHistories(historys);
            if (listView != null)
                listView.setAdapter(adapter);
			if (adapter.isEmpty())
				rightView.setVisibility(View.GONE);
			else
				rightView.setVisibility(View.VISIBLE);
        }
        else
        {
            adapter.setHistories(historys);
            adapter.notifyDataSetChanged();
			if (adapter.isEmpty())
				rightView.setVisibility(View.GONE);
			else
				rightView.setVisibility(View.VISIBLE);
        }
		// The adapter is always set by this point. Case 1 (no rows) shows the empty layout, and
		// case 2 shows the list.
		switch (((adapter == null) || (adapter.getCount() <= 0)) ? 1 : 2)
		{
		case 1:
			if (noneLayout != null)
				noneLayout.setVisibility(View.VISIBLE);
			if (hasLayout != null)
				hasLayout.setVisibility(View.GONE);
			break;
		case 2:
			if (noneLayout != null)
				noneLayout.setVisibility(View.GONE);
			if (hasLayout != null)
				hasLayout.setVisibility(View.VISIBLE);
			break;
		}	
		
	}
	
	/**
	 * 从游标末尾倒序加载历史记录，最多 favoritesAmount 条（不大于 0 时加载全部）
	 */
	private static ArrayList<HistoryItem> loadFavorites(int favoritesAmount)
	{
        int loadCount;
		ArrayList<HistoryItem> mList = null;
		Cursor cursor = null;
		FavoriteDatabase database = null;
		try
		{
			database = new FavoriteDatabase();
			database.openDatabase();
			cursor = database.queryHistorySorted(false);
			if (cursor != null)
			{
                // Limiting loadCount to cursor.getCount() keeps moveToPrevious from going past the
                // first row.
                if ((favoritesAmount > 0) && (favoritesAmount <= cursor.getCount()))
                    loadCount = favoritesAmount;
                else
                    loadCount = cursor.getCount();
                mList = new ArrayList<HistoryItem>(loadCount);
                cursor.moveToLast();
                for (int i = 0; i < loadCount; i++)
                {
                    HistoryItem fileItem = new HistoryItem();

					// Column 0 holds the stored path. If resolveExistingPath returns null, the raw
					// stored value is kept.
					String file = StorageUtils.resolveExistingPath(cursor.getString(0));
					if (file == null)
						file = cursor.getString(0);
                    fileItem.setBookName(file);
                    // These fixed column indices must match the column order returned by
                    // queryHistorySorted.
                    fileItem.setPercent(cursor.getInt(7));
                    fileItem.setLastReadTimer(cursor.getLong(5));
                    fileItem.setMarkExcursion(cursor.getLong(2));
                    fileItem.setContentSnap(cursor.getString(1));
                    fileItem.setSectOffset(cursor.getInt(3));
                    fileItem.setChapterIndex(cursor.getInt(15));
                    fileItem.setChapterName(cursor.getString(8));
                    // Column 9 becomes the row id, which the zip branch of openHistory compares
                    // with the stored entry indices and passes on as "chapterIndex".
                    fileItem.setRowId(cursor.getInt(9));
					fileItem.setAuthor(cursor.getString(13));
					fileItem.setCoverPath(cursor.getString(14));
					fileItem.setState(cursor.getInt(4));
					fileItem.setBookPath(cursor.getString(11));
                    mList.add(fileItem);
                    cursor.moveToPrevious();
                }
			}
		}
		catch (Exception ex)
		{
			Logger.e(ex);
		}
		finally
		{
			// If an exception occurs in the middle of the loop, the list keeps the rows read so
			// far. It stays null if the failure happens before the list is created, or if the
			// cursor is null.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (database != null && database.isOpen())
				database.close();
		}

		return mList;
	}

	@Override
	public View getContentView() {
		return contentView;
	}
	
	
    /**
     * Built during construction with this fragment, so they are ready before onCreate attaches
     * them to the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FavoriteItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new FavoriteItemLongClickListener(this);


	@Override
	public void showContentView() {
		super.showContentView();
		if (adapter == null || adapter.isEmpty()) {
			rightView.setVisibility(View.GONE);
		} else {
			rightView.setVisibility(View.VISIBLE);
		}
	}

	
}
