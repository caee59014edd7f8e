package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.nd.android.pandareader.AppConfig;
import com.nd.android.pandareader.bookread.unzip.BookUnzipper;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.NetworkHelper;
import com.nd.android.pandareader.engine.chapter.ChapterContext;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.payment.PaymentUrlCache;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.novelzone.ChapterPageInfo;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.purchase.ChapterPurchaseTask;
import com.nd.android.pandareader.zone.purchase.LoadCallback;
import com.nd.android.pandareader.zone.purchase.PurchaseHelper;
import com.nd.android.pandareaderlib.io.SeekableFile;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSaleData;

import java.io.File;
import java.io.IOException;

public class TextViewerActivity extends ViewerActivity {
   
	SeekableFile bookFile2 = null;
    TextDraw textDraw = null;
	ReaderSettings settings;
	int currentOffset = 0;
	long byteOffset = 0;
	public boolean autoScroll;
	/**
	 * Volatile so a value written on another thread is seen here.
	 */
	volatile boolean busy = false;
	CustomDialog jumpDialog = null;
	View searchPanel = null;
	Button searchButton = null;
	boolean initialized = true;
    private Bundle initialState = null; 
	StatePanelView statePanel;
	int lineCount = 0;
	int selectedIndex = -1;
	public static Bundle autoScrollBundle = null;
	private LinearLayout.LayoutParams bannerParams = null;
	boolean isListenScreen = false;
	Resources resources;
	LoadCallback zoneCallback;
	    public TextViewerActivity()
	    {
	    	// Purchase tasks report back to this activity through this callback.
	    	zoneCallback = new TextViewerCallback(this);
	    }
	
	
		
		@Override
		protected final void openNdzChapter(File file, boolean hasStart, int startState, int sourceType)
		{
			if (isLimitedReadMode(sourceType))
			{
				// The chapter name is the file name after the last '/'.
				chapterName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
				int  unzipResult = BookUnzipper.extractBook(absolutePath, chapterName);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Result 1 reopens this reader on the extracted text. Any other result goes to the
				// image viewer with the temp path's ".zip" turned into ".gif"; replace changes
				// every ".zip" in the path.
				if(unzipResult == 1){
					intent = new Intent(this, TextViewerActivity.class);
					bundle.putString("absolutePath", absolutePath);
					bundle.putBoolean("key_auto_scroll", hasStart);
					bundle.putInt("key_auto_playbook", sourceType);
					bundle.putInt("key_jump_state", startState);
				}else{
					intent = new Intent(this, VipImage.class);
					String url = StorageUtils.resolveExistingPath("/temp/" + chapterName);
					
					if(url.endsWith(".zip")){
						url = url.replace(".zip", ".gif");
					}
					bundle.putString("absolutePath", url);
					bundle.putString("ndzpath", absolutePath);
					bundle.putString("from", "NDZ");
				}
				bundle.putStringArrayList("chaptersList", extras.getStringArrayList("chaptersList"));
				bundle.putString("chapterName", chapterName);
				bundle.putLong("location", 0);
				bundle.putInt("sectOffset", 0);
				intent.putExtras(bundle);
				// The reader reloads in this same activity from the built intent; no new activity
				// is started here.
				restoreFromIntent(null, intent);
				
			}
			else
			{
				// Outside limited mode the superclass opens the chapter and this activity then
				// finishes.
				super.openNdzChapter(file, hasStart, startState, sourceType);
				finish();
			}
		}
	
			@Override
			protected final void openTextChapter(String absolutePath, String chapName, boolean hasStart, int startState, int sourceType)
			{
				if (isLimitedReadMode(sourceType))
				{
					Intent intent = new Intent(this, TextViewerActivity.class);
					intent.putExtras(buildReaderArgs(absolutePath, chapName));
					String chaptersPath = absolutePath.substring(0, absolutePath
					            .lastIndexOf("/") + 1)
					            + "info";
					intent.putExtra("key_auto_scroll", hasStart);
					intent.putExtra("key_auto_playbook", sourceType);
					intent.putExtra("key_jump_state", startState);
					restoreFromIntent(null, intent);
				}
				else{
					super.openTextChapter(absolutePath, chapName, hasStart, startState, sourceType);
					finish();
				} 
			}
		
		
		
	   
			@Override
			protected final void openChmChapter(int index, boolean hasStart, int startState, int sourceType)
			{
				if (isLimitedReadMode(sourceType))
				{
					Intent intent = new Intent(this, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(

				            "from", "filebrowser");
					bundle.putString("absolutePath", absolutePath);
					bundle.putInt("sectOffset", 0);
					bundle.putInt("chapterIndex", index);
					bundle.putBoolean("key_auto_scroll", hasStart);
					bundle.putInt("key_auto_playbook", sourceType);
					bundle.putInt("key_jump_state", startState);
					intent.putExtras(bundle);
					restoreFromIntent(null, intent);
				}
				else{
					// Unlike text and NDZ chapters, this activity stays open after the superclass
					// call.
					super.openChmChapter(index, hasStart, startState, sourceType);
				} 
			}
		
		
			@Override
			protected final void openEpubChapter(int index, boolean hasStart, int startState, int sourceType)
			{
				if (isLimitedReadMode(sourceType))
				{
					Intent intent = new Intent(this, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(

				            "from", fromSource);
					bundle.putString("absolutePath", absolutePath);
					bundle.putInt("sectOffset", 0);
					bundle.putInt("chapterIndex", index);
					bundle.putBoolean("key_auto_scroll", hasStart);
					bundle.putInt("key_auto_playbook", sourceType);
					bundle.putInt("key_jump_state", startState);
					intent.putExtras(bundle);
					restoreFromIntent(null, intent);
				}
				else{
					super.openEpubChapter(index, hasStart, startState, sourceType);
				} 
			}
		
		
		
		@Override
		protected final void openHtmlChapter(String absolutePath, String chapName, boolean hasStart, int startState, int sourceType)
		{
			if (isLimitedReadMode(sourceType))
			{
				Intent intent = new Intent(this, TextViewerActivity.class);
				intent.putExtras(buildReaderArgs(absolutePath, chapName));

				intent.putExtra("key_auto_scroll", hasStart);
				intent.putExtra("key_auto_playbook", sourceType);
				intent.putExtra("key_jump_state", startState);
				restoreFromIntent(null, intent);
			}
			else{
				super.openHtmlChapter(absolutePath, chapName, hasStart, startState, sourceType);
			} 
		}
		
		
		
		@Override
		protected final void openImageChapter(String absolutePath, String chapName)
		{
			// Image chapters always leave this activity.
			super.openImageChapter(absolutePath, chapName);
			finish();
		}

		
		
		@Override
		protected final void openRarEntry(boolean hasStart, int startState, int sourceType)
		{
		    // Returns before hideWaiting when there is no archive path.
		    if (compressFilePath == null)
		        return;
		    if (!isLimitedReadMode(sourceType)) {
		        super.openRarEntry(hasStart, startState, sourceType);
		        return;
		    }
		    // With no pending chapter, or a name matching none of the text, HTML or image
		    // suffixes, nothing opens and only the waiting state is cleared.
		    if (pendingChapterName != null)
		    {
		        chapterName = pendingChapterName;

		        if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingText))
		        {
		            Intent intent = new Intent(this, TextViewerActivity.class);
		            Bundle bundle = new Bundle();

		            bundle.putString(
		                    "from", "RARBrowser");
		            bundle.putBoolean("key_auto_scroll", hasStart);
		            bundle.putInt("key_auto_playbook", sourceType);
		            bundle.putInt("key_jump_state", startState);
		            bundle.putString("absolutePath", compressFilePath);
		            bundle.putString("chapterName", chapterName);

		            // 上次阅读位置
		            if (chapterName != null)
		            {
		                FavoriteDatabase db = new FavoriteDatabase();
		                db.openDatabase();
		                Cursor cursor = db.queryHistoryByChapter(compressFilePath,
		                        chapterName);
		                if (cursor != null && cursor.getCount() > 0)
		                {
		                    cursor.moveToFirst();
		                    // Column 2 holds the byte location and column 3 the section offset.
		                    // The cursor is closed on both paths.
		                    bundle.putLong("location", cursor.getLong(2));
		                    bundle.putInt("sectOffset", cursor.getInt(3));
		                    cursor.close();
		                }
		                else if (cursor != null)
		                    cursor.close();
		                db.close();
		            }
		            bundle.putStringArrayList("filePathList", filePathList);
		            bundle.putInt("filePosition", filePosition);

		            bundle.putString("compressFileAbsolutePath", compressFilePath);
		            bundle.putStringArrayList("fileList", fileList);
		            bundle.putInt("chapterIndex", chapterIndex);
		            bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
		            intent.putExtras(bundle);

		            restoreFromIntent(null, intent);

		        }
		        else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingHTML))
		        {

		            Intent intent = new Intent(this, TextViewerActivity.class);
		            Bundle bundle = new Bundle();


		            bundle.putString(

		                    "from", "RARBrowser");
		            bundle.putBoolean("key_auto_scroll", hasStart);
		            bundle.putInt("key_auto_playbook", sourceType);
		            bundle.putInt("key_jump_state", startState);
		            bundle.putString("absolutePath", compressFilePath);
		            bundle.putString("chapterName", chapterName);

		            // 上次阅读位置
		            if (chapterName != null)
		            {
		                try
		                {
		                    favoriteManager.openDatabase();
		                    favoriteManager.saveHistory(compressFilePath, "", 0,
		                            chapterName);
		                }
		                catch (Exception e)
		                {
		                    Logger.error(e);
		                }
		                finally
		                {
		                    favoriteManager.close();
		                }
		            }
		            bundle.putStringArrayList("filePathList", filePathList);
		            bundle.putInt("filePosition", filePosition);

		            bundle.putString("compressFileAbsolutePath", compressFilePath);
		            bundle.putStringArrayList("fileList", fileList);
		            bundle.putInt("chapterIndex", chapterIndex);
		            bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
		            intent.putExtras(bundle);

		            restoreFromIntent(null, intent);
		        }
		        else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingImage))
		        {
		            String strChapter = filePathList.get(filePosition);
		            int streamIndex = -1;

		            if (compressFilePath.endsWith(".zip"))
		            {
		                // compressEntryIds and filePathList are read at the same position, so they
		                // must stay parallel, and the id must parse as a decimal integer.
		                streamIndex = Integer.parseInt(compressEntryIds.get(filePosition));
		                ZipCompressFile zipCompressFile = (ZipCompressFile) archiveProvider.getArchive(compressFilePath);
		                try {
		                    zipCompressFile.extractIndexAsTempFile(strChapter, streamIndex);
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		                strChapter = StorageUtils.resolveExistingPath("/temp/" + filePathList.get(filePosition));
		            }
		            else
		            {
		                try {
							archiveProvider.getArchive(compressFilePath).extractEntry(strChapter, false);
						} catch (Exception e) {
			                // A failed extraction shows a toast and closes this activity without
			                // opening the image viewer.
			                Toast.makeText(this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
							finish();
							return;
						}
		                // Backslashes in the entry name become platform separators before the temp
		                // path is built.
		                strChapter = StorageUtils.resolvePath("/temp/" + strChapter.replace("\\", File.separator));

		            }

		            Intent intent = new Intent(getBaseContext(),
		                    VipImage.class);

		            Bundle localBundle = new Bundle();
		            localBundle.putString("absolutePath", strChapter);
		            localBundle.putString("from", "RARBrowser");
		            localBundle.putStringArrayList("filePathList", filePathList);
		            localBundle.putInt("filePosition", filePosition);
		            localBundle.putInt("chapterIndex", streamIndex);
		            localBundle.putString("chapterName", pendingChapterName);
		            localBundle.putString("compressFileAbsolutePath",
		                    compressFilePath);
		            localBundle.putStringArrayList("compressEntryIdList",
		                    compressEntryIds);
		            localBundle.putStringArrayList("fileList", fileList);
		            intent.putExtras(localBundle);

		            // The image viewer's result comes back under request code 1000.
		            startActivityForResult(intent, 1000);
		        }

		    }
		    hideWaiting();
		}
		
		
	// Page mode offers only page scrolling; otherwise pixel, line or page scrolling
	static void showScrollStyleDialog(TextViewerActivity activity)
	{
		String[] styles;
		// lineCount is reused as the checked item. With only the page entry shown, it must be 0 to
		// point inside the array.
		if (activity.settings.getReadMode() == 0)
		{
			activity.lineCount = activity.settings.getAutoScrollStyle();
			styles = new String[] {
					activity.resources.getString(R.string.otherSetting_label_scrollByPels),
					activity.resources.getString(R.string.otherSetting_label_scrollByLine),
					activity.resources.getString(R.string.otherSetting_label_scrollByPage) };
		}
		else
		{
			activity.lineCount = 0;
			styles = new String[] {
					activity.resources.getString(R.string.otherSetting_label_scrollByPage) };
		}
		new DialogBuilder(activity)
				.setTitle(R.string.otherSetting_label_scrollStyle)
				.setSingleChoiceItems(styles, activity.lineCount, new ScrollStyleSelectListener(activity))
				.setPositiveButton(R.string.common_btn_confirm, new ScrollStyleConfirmListener(activity))
				.setNegativeButton(R.string.cancel, new ScrollStyleCancelListener(activity))
				.create().show();
	}

	public final void showScrollToast(boolean isStart)
	{
		int scrollStyle = settings.getAutoScrollStyle();
		// Read mode 1 always shows the page toast; other modes follow the scroll style, and styles
		// 2 and 3 share the page text. Any other value shows no toast.
		switch (settings.getReadMode() == 1 ? 2 : scrollStyle)
		{

		case 0:
			Toast.makeText(getApplicationContext(),
					isStart ? R.string.start_scrollByPels
							: R.string.end_scrollByPels, Toast.LENGTH_SHORT)
					.show();
			break;

		case 1:
			Toast.makeText(getApplicationContext(),
					isStart ? R.string.start_scrollByLine
							: R.string.end_scrollByLine, Toast.LENGTH_SHORT)
					.show();
			break;

		case 2:
		case 3:
			Toast.makeText(getApplicationContext(),
					isStart ? R.string.start_scrollByPage
							: R.string.end_scrollByPage, Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	static void startBackgroundLoad(TextViewerActivity activity)
	{
		// The search panel is hidden only when the config enables it.
		if (AppConfig.getInstance().isHidePanelEnabled() && activity.searchPanel != null)
		{
			activity.searchPanel.setVisibility(View.GONE);
		}
		// The search button stays disabled while the background load runs.
		activity.searchButton.setEnabled(false);
		activity.showWaiting(false, 0);
		if (activity.textDraw != null)
		{
			activity.textDraw.setWaiting(true);
		}
		new BackgroundLoadThread(activity).start();
	}

	private LinearLayout.LayoutParams getBannerParams()
	{
		// Created once and reused for every later call.
		if (bannerParams == null)
		{
			bannerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			bannerParams.weight = 1.0f;
		}
		return bannerParams;
	}
	
	// Measured once from the drawable's bounds, scaled by the screen density
	static int getNoteButtonHeight(TextViewerActivity activity)
	{
		// selectedIndex caches the height in pixels, with -1 meaning not measured yet. Only bounds
		// are decoded, no bitmap: outHeight 40 at density 1.5 gives 60.
		if (activity.selectedIndex == -1)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(activity.getResources(), R.drawable.note_btn_leftup,
					options);
			float density = activity.getResources().getDisplayMetrics().density;
			activity.selectedIndex = new Float(options.outHeight * density).intValue();
		}
		return activity.selectedIndex;
	}
	
	
	final void refreshPercent()
	{
		// The percent flag is set before invalidate so the redraw picks it up.
		textDraw.setPercentInvalidate();
		textDraw.invalidate();
	}
	
	
		final void openNovelZone()
		{
			try {
				
				Intent intent = new Intent(this, ROChapterActivity.class);
				if(novelZoneManager == null){
					initNovelZone();
				}
				long pos = 0;
				int index = 0;

				// Read modes 0 and 1 take the position from different getters; any other mode
				// passes 0 and 0.
				switch (settings.getReadMode()) {
				case 0:
					pos = textDraw.getStartCharPos();
					index = textDraw.getPageEndOffset();
					break;
				case 1:
					pos = textDraw.getPageStartChar();
					index = textDraw.getFirstLineBreak();
					break;
				}
				
				loadChapterNeighbors();
				
				// 补充拿有效章节的时机
				if(PaymentUrlCache.getSet(novelId) == null){
					try {
						PaymentUrlHelper.requestChapterIds(novelId, ResTypeParser.parseResType(getIntent().getStringExtra("key_primeval_url")), false);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putInt("chapterIndex", chapterIndex);
				bundle.putLong("location", pos);
				bundle.putInt("sectOffset", index);
				bundle.putString("siteid", 
						novelTitle);
				bundle.putString("bookid", novelId);
				bundle.putString("chaptersurl",
						novelZoneManager.getBookKey());
				bundle.putString("bookname",
						novelZoneManager.getTotalCount());
				bundle.putInt("siteFlag", 1);
				bundle.putString("from", "TextViewer");
				 //把key_primeval_url 附加上去
            	bundle.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            	intent.putExtras(bundle);
            	String mPrimevalUrl = getIntent().getStringExtra("key_primeval_url");
            	String mBookId= extractBookId(mPrimevalUrl);
            	
            	intent.putExtra("filepath", absolutePath);
            	intent.putExtra("markBookId", mBookId);
            	intent.putExtra("chapterIndex", chapterIndex);
            	intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            	intent.putExtra("chapterName", chapterName);
    			intent.putExtra("read_location", pos);
	    		intent.putExtra("percent", statePanel.getPercent());
	    		intent.putExtra("_index", index);
	    		// The result comes back under request code 1236.
	    		startActivityForResult(intent, 1236);
			} catch (Exception e) {
				Logger.error(e);
			}
		
	}
	
	
	
	private void advanceChapter(boolean hasStart, int sourceType,boolean isZip, boolean stopScroll)
	{
		goToNextChapter(true, hasStart, sourceType,isZip,stopScroll);
	}

	
	private void goToNextChapter(boolean navigated, boolean hasStart,int sourceType, boolean z,boolean stopScroll)
	{

		// While a load is pending, the request is ignored, so a second tap cannot skip two
		// chapters. The old index is kept before the increment.
		if (!isWaiting())
		{
			savedChapterIndex = chapterIndex;
			chapterIndex++;
			if (textDraw != null)
				textDraw.setWaiting(true);
			new PreviousChapterLoadThread(this, hasStart, sourceType,z, navigated, stopScroll).start();
		}
	}

	static void startChapterPurchase(TextViewerActivity activity, NdSaleData.SaleInfo info, ChapterContext chapterContext)
	{
		try {
			// Without sale info, a link, a chapter context, a launch URL or a parsed action, the
			// purchase is silently skipped.
			if (info != null && !TextUtils.isEmpty(info.href) && chapterContext != null) {
				String primevalUrl = activity.getIntent().getStringExtra("key_primeval_url");
				if (!TextUtils.isEmpty(primevalUrl)) {
					NdActionUrl action = NdActionUrl.parse(primevalUrl);
					if (action != null && !TextUtils.isEmpty(action.getUrl())) {
						if (NetworkHelper.isConnected()) {
							String bookPath = resolveBookPath(primevalUrl);
							String currentBookId = activity.novelId;
							// The book id comes from novelId when set, otherwise from the resolved
							// book path.
							String bookId = TextUtils.isEmpty(currentBookId) ? extractBookId(bookPath) : currentBookId;
							String fileName = AppUtils.getFileName(bookPath);
							ChapterPurchaseTask task = new ChapterPurchaseTask(bookId, fileName);
							task.setContext(activity);
							task.setSilent(true);
							task.setSaleUrl(info.href);
							String resType = PurchaseHelper.getResType(action.getUrl());
							task.setSource(action.getUrl(), activity.novelTitle, resType);
							ChapterPageInfo pageInfo = chapterContext.getPageInfo();
							int pageIndex = pageInfo.getPageIndex();
							// Chapter position relative to the start of the current page
							task.setPageInfo(chapterContext.getChapter().getIndex() - pageInfo.getPageSize() * (pageIndex - 1),
									pageIndex, pageInfo.getPageCount(), pageInfo.getRecordCount());
							task.downloadType = 3;
							task.setCallback(activity.zoneCallback);
							task.setChapter(chapterContext.getChapterName(), pageInfo.getListUrl());
							try {
								// If preparing the download directory fails, the task never starts
								// and the waiting state is cleared here; exceptions are only
								// logged.
								if (task.prepare(PurchaseHelper.getDownloadDir())) {
									task.start();
								} else {
									activity.hideWaiting();
								}
							} catch (Exception e) {
								Logger.error(e);
							}
						} else {
							ToastHelper.show(R.string.common_message_netConnectFail);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void goToPrevChapter(boolean hasStart, boolean z, boolean stopScroll)
	{
		savedChapterIndex = chapterIndex;
		chapterIndex--;
		// Moving before chapter 0 is undone, so the index never goes negative; the view mode is
		// reset and a first-chapter toast shown.
		if (chapterIndex < 0)
		{
			chapterIndex++;
			textDraw.resetMode();
			Toast.makeText(getApplicationContext(),
					getString(R.string.first_chapter), Toast.LENGTH_SHORT)
					.show();
		}
		else
		{
			if (textDraw != null)
				textDraw.setWaiting(true);
			{
				new NextChapterLoadThread(this, z, hasStart, stopScroll).start();
			}
		}
	}

	final boolean isReadyToDraw()
	{
		// Drawing needs a text view that is not in flip mode.
		return textDraw != null && !textDraw.isFlipMode();
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// A busy reader is saved as auto-scrolling, so a restore resumes scrolling even if the
		// flag was cleared meanwhile.
		outState.putBoolean("key_auto_scroll", this.busy ? true : autoScroll);
		outState.putBoolean("isListenScreen", this.isListenScreen);
		outState.putInt("key_jump_state", 0);
       //把key_primeval_url 附加上去
    	outState.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		
		// Until the first page is laid out, or while it is empty, positions come from the restored
		// state or the launch extras instead of the text view, so an early save keeps the old
		// place.
		if (textDraw == null || initialized || !textDraw.isReady() || textDraw.isPageEmpty()) {
			if(initialState != null)
			{
				byteOffset = initialState.getLong("offset");;
				currentOffset = initialState.getInt("index");;
			} else {
				byteOffset = getIntent().getExtras().getLong("location");
				currentOffset = getIntent().getExtras().getInt("sectOffset");
			}
		}
		else {
			switch(settings.getReadMode())
			{
				case 0:
				byteOffset = textDraw.getStartCharPos();
				currentOffset = textDraw.getPageEndOffset();
				break;
				
				case 1:
				byteOffset = textDraw.getPageStartChar();
				currentOffset = textDraw.getFirstLineBreak();
				break;
			}
			actualOffset = (int) textDraw.getCurrentPos();
		}
		outState.putLong("offset", this.byteOffset);
		outState.putInt("index", currentOffset);
		outState.putInt("actualoffset", actualOffset);
		outState.putString("returnMsg", "");
		outState.putString("absolutePath", absolutePath);
		outState.putString("chapterName", chapterName);
		outState.putString("from", fromSource);
		outState.putInt("chapterIndex", chapterIndex);
		outState.putStringArrayList("fileList", extras.getStringArrayList("chaptersList"));
		// The static bundle is filled only while it is null, so it holds the first saved state in
		// the process; later saves only update its auto-scroll flag below.
		if(autoScrollBundle == null){
			autoScrollBundle = new Bundle();
			autoScrollBundle.putAll(outState);
			autoScrollBundle.putString("statePath", getIntent().getStringExtra("absolutePath"));
			autoScrollBundle.putInt("stateChapterIndex", chapterIndex);
			autoScrollBundle.putString("stateChapterName", chapterName);
			autoScrollBundle.putBoolean("mNoJumpAdjust", retainedFlagB);
		}
		// On a locked keyguard the stored auto-scroll flag is forced off, so scrolling does not
		// resume under the lock screen.
		if(AppUtils.isKeyguardLocked(TextViewerActivity.this)){
			autoScrollBundle.putBoolean("key_auto_scroll", false);
		}else{
			autoScrollBundle.putBoolean("key_auto_scroll", this.busy ? true : autoScroll);
		}

		// The full extras bundle is saved only in landscape.
		if (ScreenSize.getCurrent().landscape)
		{
			outState.putBundle("bundle", extras);
		}
	}
}
