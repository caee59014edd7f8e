/*
 * Online magazine reader activity that works out which magazine and chapter to open, fetches the
 * chapter list through a page loader and hands the chosen chapter to the text viewer. onCreate
 * reads the action extra and then calls onContentLoaded, which runs loadBookInfo to fill the
 * magazine id, name, bookId and start chapter from the intent, the ezine database, bookmarks or
 * reading history. It then sets up the loader and either downloads and shows the chapter list or
 * downloads the chapter directly. Chapters come in groups of 20: currentGroup selects the shown
 * list and chapterIndex is the absolute chapter. Static helpers let a viewer step to another
 * chapter, recording it in previousActivity.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.payment.PurchaseHintActivity;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.parser.ndb.layer.BookMeta;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NdbType1OnlineActivity extends ContentActivity {
	/**
	 * Static viewer recorded by a chapter step; while it is set, openTextViewer posts a delayed
	 * FinishHandler message one second after launching the viewer.
	 */
	static Activity				previousActivity;
	/**
	 * Read position forwarded as the location extra; it comes from the path tag offset and is
	 * reset to 0 by a numeric ndaction chapter index.
	 */
	long						location;
	int							chapterCount;
	int							currentGroup;
	/**
	 * Absolute chapter index; -1 from action 0 means none chosen, and onContentLoaded turns it
	 * into 0.
	 */
	int							chapterIndex;
	int							chapterTotal;
	/**
	 * Launch mode from the action extra: 0 opens fresh, 1 reopens a chapter with a list reload,
	 * and 2 and 3 are the next and previous steps built by navigateChapter.
	 */
	int							action;
	/**
	 * True when the chapter list must be downloaded and shown instead of going straight to a
	 * chapter.
	 */
	boolean						needsReload;
	String						bookId;
	long						magazineId;
	String						magazineName;
	List<String>				chapterNames;
	ChapterListAdapter			chapterAdapter;
	/**
	 * Set after the first list click whose page request returns true, so later clicks skip
	 * requestPage.
	 */
	private boolean				bookmarkPending	= false;
	/**
	 * Section offset for the viewer; -2 means unset, and on action 0 a position is forwarded only
	 * when this or actualOffset is 0 or more.
	 */
	int							sectOffset	= -2;
	/**
	 * Offset from reading history column 15; -1 means unset, in which case openTextViewer forwards
	 * the intent's own actualOffset extra.
	 */
	int							actualOffset	= -1;
	MagazinePageLoader			loader;

	public NdbType1OnlineActivity() {
		// Every loader call in this class goes through this ChapterListHandler.
		loader = new ChapterListHandler(this);
	}

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.ndbtype1_online;
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		bookmarkPending = false;
		showWaiting(0);

		Intent intent = getIntent();
		action = intent.getIntExtra("action", 0);

		// Action 0 clears the chapter, uses screen mode 0 and tab layout 0; action 1 keeps the
		// requested chapter and forces a list reload; actions 2 and 3 use the saved orientation
		// and skip the reload; other values leave the defaults.
		switch (action) {
			case 0 :
				chapterIndex = -1;
				setScreen(0, false);
				switchTabLayout(0);
				break;
			case 1 :
				setScreen(0, false);
				chapterIndex = intent.getIntExtra("chapterIndex", 0);
				needsReload = true;
				break;
			case 2 :
			case 3 :
				setScreen(ReaderSettings.getInstance().getScreenOrientation(), false);
				chapterIndex = intent.getIntExtra("chapterIndex", 0);
				needsReload = false;
				switchTabLayout(0);
				break;
			default :
				break;
		}

		// Loading starts only after action and chapterIndex are set, because loadBookInfo and the
		// loader setup read both.
		onContentLoaded();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Fills the magazine id and name from the stored book named by bookId, then the serialized
	 * magazine extra, then the absolutePath tag, trying each later source only while magazineId is
	 * 0 or less. Returns false when no source gives a positive id, and onContentLoaded then
	 * finishes the activity. While bookId is still null, it finds or creates the database record
	 * and settles the start chapter.
	 */
	private boolean loadBookInfo() {
		Cursor cursor = null;

		bookId = getIntent().getStringExtra("bookId");

		if (bookId != null) {
			BookMeta meta = EzineDatabase.getBookByCondition(getBaseContext(), bookId);
			if (meta != null) {
				ResourceTag tag = new ResourceTag(meta.getCategory());
				// Only category type 201 marks a magazine record; any other type clears bookId, so
				// the record is looked up again by category below.
				if (tag.getType() != 201)
					bookId = null;
				else {
					magazineId = tag.getValue();
					magazineName = tag.getPayload();
					// On a fresh open the stored record's word count field is used as the chapter
					// index.
					if (action == 0)
						chapterIndex = meta.getWordCount();
				}
			}
		}

		if (magazineId <= 0) {
			BookInfo bookInfo = (BookInfo) getIntent().getSerializableExtra("magazine");
			if (bookInfo != null) {
				// The id is read from the title text through getIntValue with a default of 0.
				magazineId = AppUtils.getIntValue(bookInfo.getTitle(), 0);
				magazineName = bookInfo.getAvailableSource();
			}
		}

		if (magazineId <= 0) {
			String path = getIntent().getStringExtra("absolutePath");
			ResourceTag tag = new ResourceTag(path);
			if (tag.getType() == 201) {
				magazineId = tag.getValue();
				magazineName = tag.getPayload();
				// A path tag also carries a resume position: start page as chapter, offset as
				// location and end page as section offset.
				chapterIndex = tag.getStartPage();
				location = tag.getOffset();
				sectOffset = tag.getEndPage();
			}
		}

		if (magazineId <= 0)
			return false;

		if (bookId == null) {
			// The name is trimmed before it goes into the category key, so surrounding spaces do
			// not change the key.
			magazineName = (magazineName == null) ? null : magazineName.trim();
			String category = ResourceTag.format(201, magazineId, magazineName);
			BookMeta meta = EzineDatabase.getBookByCondition(getBaseContext(), category);
			// With no record yet, a new one is saved with the name, category, today's date as
			// subject and word count 0, and saveBook's return becomes bookId.
			if (meta == null) {
				meta = new BookMeta();
				meta.setCoverUrl(magazineName);
				meta.setCategory(category);
				meta.markLoaded();

				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				meta.setSubject(DateFormat.format(getString(R.string.date_format), cal).toString());
				meta.setWordCount(0);

				bookId = EzineDatabase.saveBook(this, meta);

				// On a fresh open, opentype 1 checks bookmarks and other values check type 2
				// reading history; with no matching row the chapter list is reloaded.
				if (action == 0) {
					if (getIntent().getIntExtra("opentype", 0) == 1) {
						BookmarkDatabase db = new BookmarkDatabase();
						try {
							db.openDatabase();
							cursor = db.queryByBookId(String.valueOf(magazineId));

							if (cursor == null || cursor.getCount() == 0)
								needsReload = true;
						} catch (Exception e) {
							Logger.error(e);
						} finally {
							if (cursor != null)
								cursor.close();
							db.close();
						}
					} else {
						FavoriteDatabase db = new FavoriteDatabase();
						try {
							db.openDatabase();
							cursor = db.queryBookHistoryByType(String.valueOf(magazineId), 2);

							if (cursor != null && cursor.getCount() > 0) {
								cursor.moveToFirst();
								
								String absPath = cursor.getString(0);
								// Column 9 becomes the chapter only when column 0's path parses as
								// a type 201 tag; otherwise the record's word count is used.
								int tag = cursor.getInt(9);

								ResourceTag parser = new ResourceTag(absPath);
								if (parser.getType() == 201)
									chapterIndex = tag;
								else
									chapterIndex = meta.getWordCount();
							} else
								needsReload = true;
						} catch (Exception e) {
							Logger.error(e);
						} finally {
							if (cursor != null)
								cursor.close();
							db.close();
						}
					}
				}
			} else {
				bookId = meta.getTitle();
				// An existing record consults history only on a fresh open with no chapter chosen;
				// without a type 201 history row it falls back to the record's word count.
				if (chapterIndex < 0 && action == 0) {
					FavoriteDatabase db = new FavoriteDatabase();
					try {
						db.openDatabase();
						cursor = db.queryBookHistoryByType(String.valueOf(magazineId), 2);

						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							
							String absPath = cursor.getString(0);
							int tag = cursor.getInt(9);

							ResourceTag parser = new ResourceTag(absPath);
							if (parser.getType() == 201) {
								chapterIndex = tag;

								// The history offset in column 15 is taken only when opentype is
								// 0.
								if (getIntent().getIntExtra("opentype", 0) == 0) {
									actualOffset = cursor.getInt(15);
								}
							} else
								chapterIndex = meta.getWordCount();
						} else
							chapterIndex = meta.getWordCount();
					} catch (Exception e) {
						Logger.error(e);
					} finally {
						if (cursor != null)
							cursor.close();
						db.close();
					}
				}
			}

			// When bookId was null, a numeric ndaction_chapter_index overrides the chapter chosen
			// above, doubles as the section offset and restarts at location 0.
			String index = getIntent().getStringExtra("ndaction_chapter_index");
			if (NumberParser.isNumeric(index)) {
				chapterIndex = Integer.parseInt(index);
				sectOffset = chapterIndex;
				location = 0;
			}
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onSkinChanged(boolean fullRefresh) {
		super.onSkinChanged(fullRefresh);
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request 4101 is the purchase hint code used by navigateChapter; on OK the cached
			// magazine index file is deleted, and the activity finishes whatever the result.
			case 4101 :
				if (RESULT_OK == resultCode) {
					// 缓存
					File file = new File(StorageUtils.resolvePath(loader.getIndexPath()));
					if (file.exists()) {

						file.delete();
					}
				}
				finish();
				break;
			default :
				break;
		}
	}

	/**
	 * Builds the viewer intent for the given chapter with its storage path, magazine identity,
	 * neighbour chapter names and the loader's payment data, then starts the viewer and finishes
	 * this activity. The name lookups read chapterNames and may start a download of an adjacent
	 * group.
	 */
	void openTextViewer(int index) {
		boolean purchaseHint = true;
		loader.getPageFilePath(index);
		StorageLocation storageLocation = StorageUtils.chooseStorage(loader.getPageFilePath(index), 0L);
		String path = storageLocation.getPath();

		Intent intent = new Intent(getBaseContext(), TextViewerActivity.class);
		intent.putExtra("absolutePath", path);
		intent.putExtra("ndb1_online", true);
		intent.putExtra("bookId", bookId);
		intent.putExtra("magazineId", magazineId);
		intent.putExtra("magazineName", magazineName);

		// A resume position goes along on a fresh open when any offset is known, or on a reopen
		// only for the requested chapter; e.g. action 1 with chapterIndex 5 passes location and
		// sectOffset for index 5 but not for index 6.
		if (action == 0 && (sectOffset >= 0 || actualOffset >= 0)) {
			intent.putExtra("location", location);
			intent.putExtra("sectOffset", sectOffset);
			if (actualOffset < 0) {
				intent.putExtra("actualOffset", getIntent().getIntExtra("actualOffset", 0));
			} else {
				intent.putExtra("actualOffset", actualOffset);
			}
		} else if (action == 1 && chapterIndex == index) {
			intent.putExtra("location", location);
			intent.putExtra("sectOffset", sectOffset);
		}

		// chapterIndex is updated before the name lookups because they derive the current,
		// previous and next slots from it.
		chapterIndex = index;
		intent.putExtra("chapterIndex", index);
		intent.putExtra("chapterName", getChapterName());
		intent.putExtra("previous_chapter", getPrevousChapterName());
		intent.putExtra("next_chapter", getNextChapterName());
		intent.putExtra("isLast", chapterTotal == index + 1);
		intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("code_des", loader.getDescription());
		intent.putExtra("code_payment_entity", loader.createPaymentEntity());
		intent.putExtra("code_destine_relative_directory", loader.getBookDir());
		intent.putExtra("code_magazine_index_path", loader.getIndexPath());
		intent.putExtra("key_auto_scroll", getIntent().getBooleanExtra("key_auto_scroll", false));
		intent.putExtra("key_auto_playbook", getIntent().getIntExtra("key_auto_playbook", 0));

		// the last chapter of a paid magazine points to the purchase hint
		if (chapterNames != null && !chapterNames.isEmpty() && chapterTotal == index + 1
				&& !TextUtils.isEmpty(loader.getPrice()) && !"0".equals(loader.getPrice())) {
			intent.putExtra("next_chapter", getBaseContext().getString(R.string.purchase_tip));
		} else {
			// A null, empty or "0" price, a chapter that is not last or an empty name list gives
			// no purchase hint.
			purchaseHint = false;
		}
		// navigateChapter reads this extra from the caller's intent to choose between the purchase
		// hint and the last-chapter toast.
		intent.putExtra("key_purchase_hint", purchaseHint);

		hideWaiting();
		startActivity(intent);
		finish();

		// previousActivity is static, so a viewer recorded by an earlier chapter step triggers the
		// delayed message here.
		if (previousActivity != null) {
			new FinishHandler(this).sendEmptyMessageDelayed(0, 1000L);
		}
	}

	/**
	 * Steps from a viewer's intent to another chapter: action 2 goes to the next chapter, 3 to the
	 * previous and 1 reopens the current one; any other action returns at once. At the last
	 * chapter, next opens the purchase hint when the caller's intent asks for it and shows a toast
	 * otherwise; at chapter 0 or below, previous shows the first-chapter toast.
	 */
	public static void navigateChapter(Activity act, Intent sourceIntent, int action, int animDirection) {
		int currentChapterIndex = sourceIntent.getIntExtra("chapterIndex", 0);

		Intent intent = new Intent(act, NdbType1OnlineActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("bookId", sourceIntent.getStringExtra("bookId"));
		intent.putExtra("key_primeval_url", sourceIntent.getStringExtra("key_primeval_url"));

		switch (action) {
			case 1 :
				break;
			case 2 :
				if (sourceIntent.getBooleanExtra("isLast", true)) {
					if (act.getIntent().getBooleanExtra("key_purchase_hint", false)) {
						Intent newIntent = new Intent(act, PurchaseHintActivity.class);
						newIntent.putExtra("code_des", act.getIntent().getStringExtra("code_des"));
						newIntent.putExtra("code_payment_entity", (Parcelable) act.getIntent().getParcelableExtra("code_payment_entity"));
						newIntent.putExtra("code_destine_relative_directory", act.getIntent().getStringExtra("code_destine_relative_directory"));
						act.startActivityForResult(newIntent, 4101);
					} else {
						ToastHelper.showShort(R.string.last_chapter);
					}
					return;
				}

				currentChapterIndex++;
				break;
			case 3 :
				if (currentChapterIndex <= 0) {
					ToastHelper.showShort(R.string.first_chapter);
					return;
				}

				currentChapterIndex--;
				break;
			default :
				return;
		}

		intent.putExtra("chapterIndex", currentChapterIndex);

		// Action 1 starts this activity directly with a slide animation (-2 enters from the right,
		// -1 from the left) and returns; actions 2 and 3 go through ChapterLauncher instead.
		switch (action) {
			case 2 :
				intent.putExtra("key_auto_scroll", sourceIntent.getBooleanExtra("key_auto_scroll", false));
				intent.putExtra("key_auto_playbook", sourceIntent.getIntExtra("key_auto_playbook", 0));
				break;
			case 3 :
				break;
			default :
				act.startActivity(intent);
				if (animDirection == -2)
					act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				else if (animDirection == -1)
					act.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

				// A calling text viewer is recorded in previousActivity rather than finished;
				// other callers are finished when AppUtils reports them as not the shelf.
				if (act instanceof TextViewerActivity) {
					previousActivity = act;
				} else if (AppUtils.isNotShelfActivity(act))
					act.finish();
			return;
		}

		// open or close current chapter
		ChapterLauncher launcher = new ChapterLauncher(act);
		launcher.setIntent(intent);
		// A failed resolveBook shows the first-chapter toast for both next and previous steps.
		if (!launcher.resolveBook()) {
			ToastHelper.showShort(R.string.first_chapter);
		} else {
			launcher.requestChapter(animDirection);
		}
		return;
	}

	/**
	 * Reopens the chapter named in the extras with action 1 and request code 9990, copying every
	 * extra so identity and URL carry over; the caller is then recorded or finished as in
	 * navigateChapter.
	 */
	public static void openChapterForResult(Activity act, Bundle extras) {
		int chapterIndex = extras.getInt("chapterIndex", 0);

		Intent intent = new Intent(act, NdbType1OnlineActivity.class);
		Bundle newExtras = new Bundle(extras);
		newExtras.putInt("action", 1);
		intent.putExtras(newExtras);
		intent.putExtra("chapterIndex", chapterIndex);

		act.startActivityForResult(intent, 9990);

		if (act instanceof TextViewerActivity) {
			previousActivity = act;
		} else if (AppUtils.isNotShelfActivity(act))
			act.finish();
	}

	/**
	 * Moves the list to another group of 20 with wraparound: -1 goes to the last group and
	 * chapterCount goes to group 0. With chapterCount 0, or with the current group as target,
	 * nothing happens; otherwise the loader gets the new base and message 10004 and the wait
	 * indicator shows.
	 */
	private void openChapter(int targetGroup) {
		if (targetGroup < 0)
			targetGroup = chapterCount - 1;
		else if (targetGroup >= chapterCount)
			targetGroup = 0;
		
		if (targetGroup < 0 || targetGroup >= chapterCount || targetGroup == currentGroup)
			return;

		Logger.warn(targetGroup);
		loader.setPageBase(targetGroup);
		loader.sendEmptyMessage(10004);

		showWaiting(true, 0);
	}
	
	/**
	 * Only the current group's names are held, so the index modulo 20 picks the slot; e.g. chapter
	 * 45 reads slot 5. Returns null when the list is missing or too short.
	 */
	public String getChapterName() {
		int idx = chapterIndex % 20;
		if (chapterNames != null && chapterNames.size() > idx) {
			return chapterNames.get(idx);
		}
		return null;
	}
	
	/**
	 * Returns the name in the slot before; slot 0 returns null at once. If that slot is past the
	 * loaded names and an earlier group exists, it starts a PreloadHandler download of the
	 * previous group and returns null.
	 */
	public String getPrevousChapterName() {
		int idx = chapterIndex % 20;
		if (idx != 0) {
			--idx;
			if (chapterNames != null && chapterNames.size() > idx) {
				return chapterNames.get(idx);
			} else if (currentGroup > 0) { // load prev group
				MagazinePageLoader preloader = new PreloadHandler(this);
				preloader.setPageBase(currentGroup - 1);
				preloader.setEntityId(magazineName);
				preloader.setActionUrl(getIntent().getStringExtra("key_primeval_url"));
				
				preloader.startDownload(magazineId, 1);
				preloader.sendEmptyMessageDelayed(10004, 100);
			}
		}
		return null;
	}

	/**
	 * Reads slot plus one, so slot 19 never matches a 20-name list; then, if a following group
	 * exists, it starts a PreloadRetryHandler download of it and returns null.
	 */
	public String getNextChapterName() {
		int idx = chapterIndex % 20 + 1;
		if (chapterNames != null && chapterNames.size() > idx) {
			return chapterNames.get(idx);
		}
		else if (currentGroup >= 0 && currentGroup + 1 < chapterCount) { // load next group
			MagazinePageLoader preloader = new PreloadRetryHandler(this);
			preloader.setPageBase(currentGroup + 1);
			preloader.setEntityId(magazineName);
			preloader.setActionUrl(getIntent().getStringExtra("key_primeval_url"));
			
			preloader.startDownload(magazineId, 1);
			preloader.sendEmptyMessageDelayed(10004, 100);
		}
		return null;
	}

	/**
	 * Stores the position as the text "pos/sect" on the record named by the intent's bookId, e.g.
	 * 1200 and 3 give "1200/3"; errors are logged, not thrown.
	 */
	public static void saveReadPosition(Context context, Intent intent, long pos, int sect) {
		try {
			String tag = "" + pos + "/" + sect;
			
			EzineDatabase.updateRootTag(context, intent.getStringExtra("bookId"), tag);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
	}
	
	/**
	 * Without a magazine id the activity finishes. Otherwise chapter -1 becomes 0 and the loader
	 * gets the chapter's group, the name and the URL. It then either starts the list download,
	 * showing tab layout 1 with a new adapter, or downloads the chapter directly.
	 */
	@Override
	protected final void onContentLoaded() {
		super.onContentLoaded();
		
		if (!loadBookInfo()) {
			finish();
			hideWaiting();
			return;
		}
		
		if (chapterIndex == -1 ) {
			chapterIndex = 0;
		} 
		loader.setPageBaseFromPosition(chapterIndex);
		loader.setEntityId(magazineName);
		loader.setActionUrl(getIntent().getStringExtra("key_primeval_url"));
		
		
		if (needsReload) {
			loader.startDownloadDelayed(magazineId, 1, 100);
			
			switchTabLayout(1);
			chapterAdapter = new ChapterListAdapter(this);
			listView.setAdapter(chapterAdapter);
			
			showTopTab(0);

		} else {
			loader.startChapterDownload(magazineId, 100);
		}
	}
	
	@Override
	protected final boolean shouldInterceptBack() {
		finish();
		return true;
	}
	
	@Override
	protected final void onBackClicked() {
		super.onBackClicked();
		finish();
	}
	
	@Override
	protected final void onPrePageClick(View v) {
		super.onPrePageClick(v);
		openChapter(currentGroup - 1);
	}
	
	@Override
	protected final void onNextPageClick(View v) {
		super.onNextPageClick(v);
		openChapter(currentGroup + 1);
	}
	
	@Override
	protected final void onJumpTo(String value) {
		super.onJumpTo(value);
		
		if (value.equals("")) {
			return;
		}
		
		loader.getPageBase();
		int targetGroup;
		try {
			targetGroup = Integer.parseInt(value) - 1;
		} catch (NumberFormatException e) {
			targetGroup = chapterCount - 1;
			Logger.debug(e);
		}
		
		if (targetGroup <= 0) 
			targetGroup = 0;
		else if (targetGroup >= chapterCount)
			targetGroup = chapterCount - 1;
		
		openChapter(targetGroup);
	}
	
	@Override
	protected final void onListItemClick(AdapterView<?> parent, View v, int position, long id) {
		super.onListItemClick(parent, v, position, id);
		
		chapterAdapter.setSelectedPosition(position);
		chapterAdapter.notifyDataSetChanged();
		
		int chapterIndex = currentGroup * 20 + position;
		
		if (!bookmarkPending && loader.requestPage(chapterIndex)) {
			loader.prefetchPages(chapterIndex, true);
			bookmarkPending = true;
			return;
		}
		loader.prefetchPages(chapterIndex, false);
	    showWaiting(true, 0);
	}

	@Override
	protected final void onListItemLongClick() {}

	@Override
	protected final void refreshContent() {
		super.refreshContent();
	}

	@Override
	protected final void onTabSelected(int position) {
		super.onTabSelected(position);
	}

	@Override
	protected final Bundle getIntentExtras() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putString("bookName", getIntent().getStringExtra("filepath"));
		bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
		bundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
		bundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return bundle;
	}

	@Override
	protected final Bundle getIntentNoteExtras() {
		Bundle bundle = new Bundle();
		String filePath = getIntent().getStringExtra("filepath");
		String booKId = getIntent().getStringExtra("markBookId");
		String url = getIntent().getStringExtra("key_primeval_url");
		int chapterId = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(url)) {
			bundle.putInt("type", 0);
			bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
		} else {
			bundle.putInt("type", 1);
			bundle.putString("bookName", filePath);
			bundle.putString("bookID", booKId);
			bundle.putString("url", url);
			bundle.putInt("chapterIndex", chapterId);
			bundle.putString("chapterName", chapterName);
		}
		return bundle;
	}
}
