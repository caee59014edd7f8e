/*
 * Opens a book for online listening or reading. onPrepare parses the book from the action url and
 * marks it read when the open file isn't a shelf book. It then picks a source: the favorite record
 * (site flag 1), the favorite summary (flag 2), the chapter in extraData, or the book's history in
 * FavoriteDatabase. A local .txt or .gif file opens in TextViewerActivity or VipImage; otherwise
 * startOnlineChapter loads the chapter on a ChapterLoadThread. The state fields and both handlers
 * are package-private, open to other classes in this package.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.NdlInfoStore;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.icon.TitledIcon;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

public class ListenOnlineNdAction extends ReadMetaNdAction {
	
	private final int waitCode = 0x14c;

	/**
	 * Copy of autoPlay made at the start of onPrepare; the .txt branches read it to add the
	 * auto-scroll extras.
	 */
	boolean autoScroll;
	
	/**
	 * Nothing in this class assigns these fields; onChapterPaid needs request and novelInfo
	 * already set, because it calls methods on both.
	 */
	NdActionUrl request;
	String pendingUrl;
	String pendingPath;
	boolean pendingAutoScroll;
	int pendingChapter;
	TitledIcon downloadInfo;
	Book book;
	
	ChapterCatalog novelChapter;
	ChapterInfo novelInfo;
	
	/**
	 * Sets the cancelled flag on the given action; nothing in this class clears it again.
	 */
	static void markCancelled(ListenOnlineNdAction action) {
		action.cancelled = true;
	}
	
	/**
	 * A purchase answered with code 5 for a chapter not yet bought: the chapter now counts as
	 * purchased and joins the book's purchased set.
	 */
	final void onChapterPaid() {
		// Sets pendingAutoScroll, then records the item id as a one-element list under the book id
		// and the resource type parsed from the request's string form.
		pendingAutoScroll = true;
		com.nd.android.pandareader.payment.PaymentUrlHelper.addChapterIds(novelInfo.getBookId(),
				com.nd.android.pandareader.zone.ResTypeParser.parseResType(request.toString()),
				java.util.Arrays.asList(novelInfo.getItemId()));
	}
	
	@Override
	public final String getBaseUrl() {
		return "listenonline";
	}
	
	
	@Override
	protected final void onPrepare(
			NdActionUrl ndActionUrl, ActionHandler actionHandler, boolean autoPlay) {
		
		// Stored before the parent's onPrepare runs, so the flag is set even when the shelf-space
		// check below returns early.
		this.autoScroll = autoPlay;
		
		super.onPrepare(ndActionUrl,actionHandler,autoPlay);
		
		// Without shelf space the method stops here, before the read mark, the purchase-hint
		// setting or any opening.
		if (!AppUtils.checkShelfSpace()) {
			return;
		}
		
		String url = ndActionUrl.getUrl();
		// This local book is not the field of the same name, which onPrepare leaves untouched.
		Book book = BookUrlParser.parseBookUrl(url);
		// Packing runs only for auto-play with no primaryFile and a non-empty book id; the book's
		// score is passed as the site id.
		if(autoPlay && primaryFile == null
				&& book.getBookId() != null && !book.getBookId().equals("")){
			String bookName = book.getName();
			int siteId = book.getScore();
			BookPacker.packBookAsync(bookName, book.getBookId(), siteId, ndActionUrl.toString());
		}
		
		String extraData = ndActionUrl.getExtraData();		
		
		
		boolean bookIsInShelf = false;
		if (FileOpener.currentFile != null) {
			bookIsInShelf = BookshelfCache.tryParse(FileOpener.currentFile.getAbsolutePath(), true);
		}
		
		if (!bookIsInShelf) {
			// 当前打开的书不在书架里
			NdlInfoStore ndlInfoStore = new NdlInfoStore(getActivity());
			
			// Any failure while marking is logged at debug level, and the store is closed either
			// way.
			try {
				ndlInfoStore.open();
				
				ndlInfoStore.markUpdateRead(book.getBookId());
						
			} catch (Exception e) {
				Logger.debug(e);
			} finally {
				ndlInfoStore.close();
			}
		}
		
		// Set on every path past the shelf-space check, before any chapter opens.
		AppUtils.setPurchaseNoHint(true);

		// Flag 1 uses the saved favorite record. An existing local file opens directly; a missing
		// one loads online with the record's state as the chapter index.
		if(ndActionUrl.getSiteFlag() == 1){
			String favoritePath = ndActionUrl.getFavoriteRecord().getFileName();
			
			favoritePath = StorageUtils.resolvePath(favoritePath);
			File file = new File(favoritePath);
			if(file.exists()){
				String suffix = favoritePath.toLowerCase();
				// The suffix tests use the lower-cased path, so BOOK.TXT counts as .txt; a file
				// with any other suffix opens nothing.
				if(suffix.endsWith(".txt")){
					Intent intent = new Intent(getActivity(),TextViewerActivity.class);
					
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", favoritePath);
					bundle.putLong("location", ndActionUrl.getFavoriteRecord().getLastRead());
					bundle.putInt("sectOffset", ndActionUrl.getFavoriteRecord().getProgress());
					bundle.putString("key_primeval_url", 
							ndActionUrl.getFavoriteRecord().getAuthor());
					bundle.putInt("actualOffset", 
							ndActionUrl.getFavoriteRecord().getFileType());
					intent.putExtra("bookID", ndActionUrl.getFavoriteRecord().getBookId());
					intent.putExtra("chapterIndex", ndActionUrl.getFavoriteRecord().getState());
					// The directory part keeps its trailing slash: /a/b/c.txt gives /a/b/ and the
					// marker /a/b/info. When that file exists, "from" is set to "online".
					String pathBase = favoritePath.substring(0, favoritePath.lastIndexOf("/") + 1);
		            String infoPath = pathBase + "info";
		            File cacheInfo = new File(infoPath);
		            if(cacheInfo.exists()){
		             	bundle.putString("from", "online"); 
		            } 
					
					if (autoScroll) {
						bundle.putBoolean("key_auto_scroll", false);
						bundle.putInt("key_auto_playbook_from_bookshop", 1);
					}
					
					intent.putExtras(bundle);
					// The intent is posted to uiHandler rather than started here, with code 3 when
					// the activity is ROChapterActivity and 2 otherwise.
					Message message = uiHandler.obtainMessage(getActivity() instanceof ROChapterActivity?3:2,intent);
					uiHandler.sendMessage(message);
				}else if(suffix.endsWith(".gif")){
					Intent intent = new Intent(getActivity(), VipImage.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", favoritePath);
					bundle.putString("key_primeval_url", 
							ndActionUrl.getFavoriteRecord().getAuthor());
				
					String pathBase = favoritePath.substring(0, favoritePath.lastIndexOf("/") + 1);
		            String infoPath = pathBase + "info";
		            File cacheInfo = new File(infoPath);
					if(cacheInfo.exists()){
		             	bundle.putString("from", "online"); 
		            }
					intent.putExtras(bundle);
					// Inside ROChapterActivity the image intent becomes that activity's OK result
					// and the activity finishes; elsewhere it starts only on the current page.
					if(getActivity() instanceof ROChapterActivity){
						getActivity().setResult(Activity.RESULT_OK, intent);  
						getActivity().finish();
					}else{
						if(isCurrentPage()){
							getActivity().startActivity(intent);
						}
						// A TextViewerActivity host finishes here even when the page isn't current
						// and no viewer was started.
						if(getActivity() instanceof TextViewerActivity){
							getActivity().finish();
						}
					}
				}
			}else {
				int chapterIndex = ndActionUrl.getFavoriteRecord().getState();
				
				startOnlineChapter(
						actionHandler, ndActionUrl,
						book, chapterIndex,ndActionUrl.getFavoriteRecord());
			}
		}else if(ndActionUrl.getSiteFlag() == 2){
			// Flag 2 always loads online, with the summary's rank as the chapter index.
			int chapterIndex = ndActionUrl.getFavoriteSummary().getRank();
			startOnlineChapter(
					actionHandler, ndActionUrl,
					book, chapterIndex,ndActionUrl.getFavoriteSummary());
		}else{
			boolean fromMainShelf = false;
			Activity activity = getActivity();
			if(activity != null && activity instanceof BookShelfActivity){
				fromMainShelf = true;
			}
			// Launches from BookShelfActivity skip extraData and fall through to the reading
			// history. Otherwise extraData must parse as an int, because Integer.parseInt here is
			// outside any try.
			if (!TextUtils.isEmpty(extraData) && ndActionUrl.getFavoriteDetail() == null 
					&& !fromMainShelf) {
				startOnlineChapter(
						actionHandler, ndActionUrl,
						book, Integer.parseInt(extraData),null);
			}else{
				FavoriteDatabase favoriteDB = null;
				Cursor c = null;
				// Every failure, from opening the database to starting an activity, is logged at
				// error level; finally then closes the cursor and after it the database.
				try {
					favoriteDB = new FavoriteDatabase();
					favoriteDB.openDatabase();
					String bookId = book.getBookId();
					book.getSiteId();
					c = favoriteDB.queryBookHistory(bookId);						
					// A null cursor or an empty history starts the book online at chapter 0.
					if (c == null || c.getCount() <= 0) {		
						startOnlineChapter(
								actionHandler, ndActionUrl,
								book, 0,null);
					} else {
						c.moveToFirst();
						
						// The first history row becomes the url's favorite detail, and the site
						// flag is reset to 0, so later reads of ndActionUrl treat this history as
						// the source.
						HistoryItem historyItem = new HistoryItem();
						String favoritePath = c.getString(0);
						favoritePath = StorageUtils.resolvePath(favoritePath);
						historyItem.setBookName(favoritePath);
						historyItem.setPercent(c.getInt(7));
						historyItem.setLastReadTimer(c.getLong(5));
						historyItem.setMarkExcursion(c.getLong(2));
						historyItem.setContentSnap(c.getString(1));
						historyItem.setSectOffset(c.getInt(3));
						historyItem.setChapterIndex(c.getInt(15));
						historyItem.setChapterName(c.getString(8));
						historyItem.setRowId(c.getInt(9));
						historyItem.setAuthor(c.getString(13));
						historyItem.setCoverPath(ndActionUrl.toString());
						int snap = c.getInt(4);
						historyItem.setState(snap);
						ndActionUrl.setFavoriteDetail(historyItem);
						ndActionUrl.setSiteFlag(0);
						
						// As with flag 1, an existing file opens locally, but here the .txt viewer
						// starts directly rather than through uiHandler.
						File file = new File(favoritePath);
						if(file.exists()){
							String suffix = favoritePath.toLowerCase();
							if(suffix.endsWith(".txt")){
								Intent intent = new Intent(getActivity(),TextViewerActivity.class);
								
								Bundle bundle = new Bundle();
								bundle.putString("absolutePath", favoritePath);
								bundle.putLong("location", c.getLong(2));
								bundle.putInt("sectOffset", c.getInt(3));
								bundle.putString("key_primeval_url", ndActionUrl.toString());
								// actualOffset reads column 15, the page offset (the item's
								// chapterIndex); the chapter is column 9 (its rowId).
								bundle.putInt("actualOffset", c.getInt(15));
								intent.putExtra("bookID", book.getBookId());
								intent.putExtra("chapterIndex", ndActionUrl.getFavoriteDetail().getRowId());
								String pathBase = favoritePath.substring(0, favoritePath.lastIndexOf("/") + 1);
					            String infoPath = pathBase + "info";
					            File cacheInfo = new File(infoPath);
					            if(cacheInfo.exists()){
					             	bundle.putString("from", "online"); 
					            } 
								
								if (autoScroll) {
									bundle.putBoolean("key_auto_scroll", false);
									bundle.putInt("key_auto_playbook_from_bookshop", 1);
								}

								intent.putExtras(bundle);
								if(isCurrentPage()){
									getActivity().startActivity(intent);
								}
								if(getActivity() instanceof TextViewerActivity){
									getActivity().finish();
								}
							}else if(suffix.endsWith(".gif")){
								Intent intent = new Intent(getActivity(), VipImage.class);
								Bundle bundle = new Bundle();
								bundle.putString("absolutePath", favoritePath);
								// The image viewer gets column 14 as key_primeval_url, while the
								// history item took its author from column 13.
								bundle.putString("key_primeval_url", c.getString(14));
								String pathBase = favoritePath.substring(0, favoritePath.lastIndexOf("/") + 1);
					            String infoPath = pathBase + "info";
					            File cacheInfo = new File(infoPath);
								if(cacheInfo.exists()){
					             	bundle.putString("from", "online"); 
					            }
								intent.putExtras(bundle);
								if(isCurrentPage()){
									getActivity().startActivity(intent);
								}
								if(getActivity() instanceof TextViewerActivity){
									getActivity().finish();
								}
							}
						}else{
							// A missing file loads online from the rowId chapter, with the history
							// item as the download info.
							startOnlineChapter(
									actionHandler, ndActionUrl,
									book, historyItem.getRowId(),historyItem);
						}					
					}				
				} catch (Exception e) {
					Logger.error(e);		
				} finally {
					if (c != null) {
						c.close();
					}
					if (favoriteDB != null) {
						favoriteDB.close();
					}
				}
			}
		}
	}
		
	
	/**
	 * The handler gets 3102 and the waiting indicator shows only when the activity is a
	 * BaseActivity. The load thread starts in every case, so this returns before the chapter has
	 * loaded.
	 */
	private void startOnlineChapter(final ActionHandler actionHandler, NdActionUrl ndActionUrl, Book book, int chapterIndex, TitledIcon downloadInfo){
		Activity activity = getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			if (actionHandler != null) {
				actionHandler.sendEmptyMessage(3102);
			}
			((BaseActivity)activity).showWaiting(false, 1, true);
		}

		ChapterLoadThread clt = new ChapterLoadThread(this, book, chapterIndex, ndActionUrl, downloadInfo);
		clt.start();
		
		
	}
	
	/**
	 * Starts null, and nothing in this class sets it.
	 */
	String pendingKey = null;
	
	/**
	 * Starts false and becomes true through markCancelled.
	 */
	boolean cancelled = false;
	
	
	/**
	 * Receives the .txt intent from onPrepare's flag-1 branch as message 2 or 3.
	 */
	Handler uiHandler = new ListenOnlineHandler(this);

	Handler loadHandler = new ActionMessageHandler(this);
	

}
