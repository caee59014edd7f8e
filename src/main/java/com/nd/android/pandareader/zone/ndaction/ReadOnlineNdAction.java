/*
 * Handles "readonline" actions by choosing which chapter of an online book to open, then opening
 * it from a local file or fetching it. onPrepare picks the source from the action's site flag: a
 * favorite record (1), a summary (2), or otherwise an explicit chapter id or the book's reading
 * history. A .txt or .gif file found on disk opens at once; anything else goes to openChapter,
 * which may show a wait dialog and then starts a ReadOnlineChapterThread. loadChapter fetches one
 * catalog page, finds or downloads the chapter and reports by message codes on mainHandler and
 * downloadHandler. It also leaves the chapter, action and paths in fields that onPaymentRequired
 * reads later.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.NdlInfoStore;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.icon.TitledIcon;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.util.Arrays;
import java.net.URLEncoder;

public class ReadOnlineNdAction extends ReadMetaNdAction {
	private final int actionId = 332;

	int chapterIndex;
	NdActionUrl currentAction;
	ChapterInfo currentChapter;
	String downloadDir;
	String downloadPath;
	ChapterCatalog chapterSource;
	Book book;
	/**
	 * Set by loadChapter, through StorageUtils.resolvePath, just before downloadHandler gets
	 * message 2.
	 */
	String localPath = null;
	/**
	 * Set from PaymentUrlHelper in loadChapter's paid, online branch before message 4, and forced
	 * to true by onPaymentRequired.
	 */
	boolean purchased;
	boolean pendingJump = false;
	TitledIcon favoriteRecord;
	/**
	 * loadChapter runs entirely inside synchronized(lock), so two chapter loads never overlap.
	 */
	Boolean lock = false;
	Handler mainHandler;
	Handler downloadHandler;

	/**
	 * Each handler is given this action; mainHandler takes UI results and downloadHandler takes
	 * the chapter-file outcomes from loadChapter.
	 */
	public ReadOnlineNdAction() {
		mainHandler = new ReadOnlineUiHandler(this);
		downloadHandler = new ReadOnlineChapterHandler(this);
	}

	@Override
	public final String getBaseUrl() {
		return "readonline";
	}

	@Override
	protected final void onPrepare(NdActionUrl actionUrl,
	    ActionHandler actionHandler, boolean delayed) {
		super.onPrepare(actionUrl, actionHandler, delayed);
		// If AppUtils.checkShelfSpace() returns false, nothing else runs, not even URL parsing.
		if (AppUtils.checkShelfSpace()) {
			// 解析请求带过来的书籍参数
			Book book = BookUrlParser.parseBookUrl(actionUrl.getUrl());
			// A delayed action with no primaryFile and a non-empty book id packs the book in the
			// background, passing the book name as the source url and the score as the interval.
			if (delayed && primaryFile == null) {
				if (book.getBookId() != null && !book.getBookId().equals("")) {
					String originalUrl = book.getName();
					int interval = book.getScore();
					BookPacker.packBookAsync(originalUrl, book.getBookId(),
					    interval, actionUrl.toString());
				}
			}

			String chapterId = actionUrl.getExtraData();

			// danmu is 1 only when a current file exists and BookshelfCache.tryParse accepts its
			// path; the update is marked read only when it stays 0.
			int danmu = 0;
			if (FileOpener.currentFile != null)
				danmu = BookshelfCache.tryParse(
				    FileOpener.currentFile.getAbsolutePath(), true) ? 1 : 0;
			if (danmu == 0) {
				NdlInfoStore store = new NdlInfoStore(ApplicationInit.appContext);
				// The store is closed in finally even when open or markUpdateRead throws, and the
				// error is only logged.
				try {
					store.open();
					store.markUpdateRead(book.getBookId());
				} catch (Exception ex) {
					Logger.debug(ex);
				} finally {
					store.close();
				}
			}
			AppUtils.setPurchaseNoHint(true);
			// Site flag 1 means the action carries a favorite record, and its file name gives the
			// local path.
			if (actionUrl.getSiteFlag() == 1) {
				String url = StorageUtils.resolvePath(actionUrl
				    .getFavoriteRecord().getFileName());
				File file = new File(url);
				if (file.exists()) {
					String lowUrl = url.toLowerCase();
					// A .txt file with loaded flag 0 opens in TextViewerActivity, with position,
					// offsets, book id and chapter index taken from the favorite record.
					if (lowUrl.endsWith(".txt") && actionUrl.isLoadedFlag() == 0) {

						Intent intent = new Intent(getActivity(),
						    TextViewerActivity.class);
						Bundle bundle = new Bundle();

						bundle.putString("absolutePath", url);

						bundle.putLong("location", actionUrl.getFavoriteRecord()
						    .getLastRead());
						bundle.putInt("sectOffset", actionUrl
						    .getFavoriteRecord().getProgress());

						bundle.putString("key_primeval_url", actionUrl
						    .getFavoriteRecord().getAuthor());

						bundle.putInt("actualOffset", actionUrl
						    .getFavoriteRecord().getFileType());

						intent.putExtra("bookID", actionUrl.getFavoriteRecord()
						    .getBookId());

						intent.putExtra("chapterIndex", actionUrl
						    .getFavoriteRecord().getState());

						// Cuts the path back to its directory, keeping the slash: for a/b/c.txt it
						// checks a/b/info. If that sibling "info" file exists, the reader is told
						// the file came from online.
						String temppath = lowUrl.substring(0,
						    lowUrl.lastIndexOf("/") + 1);
						String path = temppath + "info";
						File infofile = new File(path);
						if (infofile.exists()) {
							bundle.putString("from", "online"); // 给出从那里启动的文件，在线就是 online
						}
						// The jump flag passes through only when the parameter is exactly "1".
						if (actionUrl != null
						    && "1".equals(actionUrl.getParam("need_to_jump_next"))) {
							bundle.putBoolean("need_to_jump_next", true);
						}

						intent.putExtras(bundle);

						// Posted to mainHandler as message 3 when the top activity is a
						// TextViewerActivity, and as message 2 otherwise.
						Message msg = buildActivityMessage(intent);
						mainHandler.sendMessage(msg);
					} else if (lowUrl.endsWith(".gif")
					    && actionUrl.isLoadedFlag() == 0) {
						Intent intent = new Intent(getActivity(), VipImage.class);
						Bundle bundle = new Bundle();

						bundle.putString("absolutePath", url);

						bundle.putString("key_primeval_url", actionUrl
						    .getFavoriteRecord().getAuthor());
						String temppath = lowUrl.substring(0,
						    lowUrl.lastIndexOf("/") + 1);
						String path = temppath + "info";
						File infofile = new File(path);
						if (infofile.exists()) {
							bundle.putString("from", "online"); // 给出从那里启动的文件，在线就是 online
						}

						intent.putExtras(bundle);

						// Opened from ROChapterActivity, the image intent goes back as result -1
						// and that screen closes. Elsewhere it starts only if this is the current
						// page, and a TextViewerActivity host is then finished.
						if (getActivity() instanceof ROChapterActivity) {
							getActivity().setResult(-1, intent);
							getActivity().finish();
						} else {
							if (this.isCurrentPage())
								getActivity().startActivity(intent);

							if (getActivity() instanceof TextViewerActivity) {
								getActivity().finish();
							}
						}

					}

				} else if (actionUrl.isLoadedFlag() == 0) {

					// The file is missing, so the favorite record's state is used as the chapter
					// index and the chapter is fetched.
					openChapter(actionHandler, actionUrl, book, actionUrl
					    .getFavoriteRecord().getState(), actionUrl.getFavoriteRecord());
				}
			} else if (actionUrl.getSiteFlag() == 2) {
				// Site flag 2 takes the chapter index from the summary's rank.
				openChapter(actionHandler, actionUrl, book, actionUrl
				    .getFavoriteSummary().getRank(), actionUrl.getFavoriteSummary());
			} else {
				Activity activity = getActivity();
				// From the bookshelf the chapter id is dropped, so the reading history decides
				// what opens.
				if (activity != null && activity instanceof BookShelfActivity) {
					chapterId = "";
				}
				// The extra data is read as a decimal chapter index, and only when the action has
				// no favorite detail yet.
				if (!TextUtils.isEmpty(chapterId)
				    && actionUrl.getFavoriteDetail() == null) {
					openChapter(actionHandler, actionUrl, book,
					    Integer.parseInt(chapterId), null);
				} else {
					Cursor cursor = null;
					FavoriteDatabase favDB = null;
					try {
						favDB = new FavoriteDatabase();
						favDB.openDatabase();
						String bookId = book.getBookId();
						String sourceId = book.getSiteId();
						cursor = favDB.queryBookHistory(bookId);
						// A book with no history row starts at chapter 0.
						if (cursor == null || cursor.getCount() <= 0) {
							openChapter(actionHandler, actionUrl, book, 0, null);
						} else {
							cursor.moveToFirst();
							// The HistoryItem is filled from fixed cursor columns, and its cover
							// path holds the action URL. It is stored on the action and the site
							// flag is reset to 0, so loadChapter later casts the icon to
							// HistoryItem.
							HistoryItem historyitem = new HistoryItem();
							String title1 = cursor.getString(0);
							String url = StorageUtils.resolvePath(title1);
							historyitem.setBookName(url);
							historyitem.setPercent(cursor.getInt(7));
							historyitem.setLastReadTimer(cursor.getLong(5));
							historyitem.setMarkExcursion(cursor.getLong(2));
							historyitem.setContentSnap(cursor.getString(1));
							historyitem.setSectOffset(cursor.getInt(3));
							historyitem.setChapterIndex(cursor.getInt(15));
							historyitem.setChapterName(cursor.getString(8));
							historyitem.setRowId(cursor.getInt(9));
							historyitem.setAuthor(cursor.getString(13));
							historyitem.setCoverPath(actionUrl.toString());
							historyitem.setState(cursor.getInt(4));
							actionUrl.setFavoriteDetail(historyitem);
							actionUrl.setSiteFlag(0);

							File file = new File(url);
							if (file.exists()) {
								String lowUrl = url.toLowerCase();
								if (lowUrl.endsWith(".txt")
								    && actionUrl.isLoadedFlag() == 0) {

									Intent intent = new Intent(getActivity(),
									    TextViewerActivity.class);
									Bundle bundle = new Bundle();

									bundle.putString("absolutePath", url);

									bundle.putLong("location", cursor.getLong(2));
									bundle.putInt("sectOffset", cursor.getInt(3));

									bundle
									    .putString("key_primeval_url", actionUrl.toString());

									bundle.putInt("actualOffset", cursor.getInt(15));

									intent.putExtra("bookID", book.getBookId());

									intent.putExtra("chapterIndex", actionUrl
									    .getFavoriteDetail().getRowId());
									// The prefix is cut from url rather than lowUrl, so the
									// directory keeps its original case.
									String temppath = url.substring(0,
									    lowUrl.lastIndexOf("/") + 1);
									String path = temppath + "info";
									File infofile = new File(path);
									if (infofile.exists()) {
										bundle.putString("from", "online"); // 给出从那里启动的文件，在线就是 online
									}

									if ("1".equals(actionUrl.getParam("need_to_jump_next"))) {
										bundle.putBoolean("need_to_jump_next", true);
									}

									intent.putExtras(bundle);

									if (this.isCurrentPage())
										getActivity().startActivity(intent);
									if (getActivity() instanceof TextViewerActivity) {
										getActivity().finish();
									}
								} else if (lowUrl.endsWith(".gif")
								    && actionUrl.isLoadedFlag() == 0) {
									Intent intent = new Intent(getActivity(),
									    VipImage.class);
									Bundle bundle = new Bundle();

									bundle.putString("absolutePath", url);

									bundle.putString("key_primeval_url", cursor
									    .getString(14));
									String temppath = lowUrl.substring(0,
									    lowUrl.lastIndexOf("/") + 1);
									String path = temppath + "info";
									File infofile = new File(path);
									if (infofile.exists()) {
										bundle.putString("from", "online"); // 给出从那里启动的文件，在线就是 online
									}

									intent.putExtras(bundle);

									if (this.isCurrentPage())
										getActivity().startActivity(intent);

									if (getActivity() instanceof TextViewerActivity) {
										getActivity().finish();
									}

								}
							} else {
								// The history file is missing, so the row id is used as the
								// chapter index to fetch.
								openChapter(actionHandler, actionUrl, book, historyitem
								    .getRowId(), historyitem);
							}
						}
					} catch (Exception ex) {
						Logger.error(ex);
					} finally {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
						if (favDB != null) {
							favDB.close();
						}
					}
				}
			}

		}
	}

	/**
	 * 从服务器加载章节
	 * 
	 * @param actionHandler
	 *            消息接口
	 * @param actionUrl
	 *            Url参数
	 * @param book
	 *            书籍信息
	 * @param chapterIndex
	 *            章节序号
	 * @param icon
	 *            图标数据，如从阅读器来此需从本地提了的数据
	 */
	private void openChapter(ActionHandler actionHandler,
	    NdActionUrl actionUrl, Book book, int chapterIndex, TitledIcon icon) {
		// Only a BaseActivity host gets message 3102 on the action handler and, with loaded flag
		// 0, the waiting dialog. The thread starts whatever the host is.
		Activity activity = getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			if (actionHandler != null) {
				actionHandler.sendEmptyMessage(3102);
			}
			if (actionUrl.isLoadedFlag() == 0) {
				Logger.error("log ReadOnlineNdAction show wait");
				((BaseActivity) activity).showWaiting(false, 1, true);
			}
		}
		// The thread receives this action and every argument, so the chapter work runs off the
		// caller's thread.
		ReadOnlineChapterThread thread = new ReadOnlineChapterThread(this,
		    actionHandler, actionUrl, book, chapterIndex, icon);
		thread.start();
	}

	/**
	 * A purchase answered with code 5 for a chapter not yet bought: the chapter now counts as
	 * purchased and joins the book's purchased set.
	 */
	static void onPaymentRequired(ReadOnlineNdAction action) {
		// Requires loadChapter to have set currentChapter and currentAction first. The resource
		// type is parsed from the action URL's string form.
		action.purchased = true;
		PaymentUrlHelper.addChapterIds(action.currentChapter.getBookId(),
		    ResTypeParser.parseResType(action.currentAction.toString()),
		    Arrays.asList(action.currentChapter.getItemId()));
	}

	/**
	 * 在后台线程中获取章节目录，下载章节并打开
	 */
	void loadChapter(NdActionUrl actionUrl, Book srcBook, int index,
	    TitledIcon icon) {
		synchronized (lock) {
			Logger.error("log ReadOnlineNdAction begin");
			boolean hideWaiting = true;
			try {
				chapterSource = new ChapterCatalog();
				String bookId = srcBook.getBookId();
				String bookName = srcBook.getName();
				String siteId = srcBook.getSiteId();
				String chapterUrl = srcBook.getLocalPath();
				Book catalogBook = new Book();
				catalogBook.setBookId(bookId);
				catalogBook.setName(bookName);
				catalogBook.setSiteId(siteId);
				catalogBook.setLocalPath(chapterUrl);
				catalogBook.setBookType(0);
				// 目录按每页 20 章分页
				int pageIndex = index / 20 + 1;
				int pagePos = index % 20;
				String catalogUrl = ChapterLoader2.buildPageUrl(chapterUrl,
				    catalogBook, bookId, bookName, siteId, pageIndex);
				ChapterInfo[] chapters = chapterSource.loadChapters(catalogUrl,
				    bookId, bookName, false);
				// A missing page, or one with no entry at pagePos, counts as failure: message 1
				// when the loaded flag is 0, then finally sends 0.
				if (chapters == null || chapters.length <= pagePos) {
					if (actionUrl.isLoadedFlag() == 0) {
						mainHandler.sendEmptyMessage(1);
					}
					return;
				}
				ChapterInfo chapter = chapters[pagePos];
				currentChapter = chapter;
				// The folder uses the encoded book name, or the book id when the name is empty. A
				// title ending in .gif is kept as is; any other title gets the archive extension.
				String dir = downloadDir = "/download/"
				    + AppUtils.encodeFileName(TextUtils.isEmpty(bookName) ? bookId
				        : bookName);
				String fileName = chapter.getChapterTitle();
				String name = !fileName.endsWith(".gif") ? fileName
				    + ChapterInfo.getArchiveExtension() : fileName;
				String path = dir + "/" + name;
				downloadPath = path;
				// For a paid chapter the state is saved for later steps. A local copy sends
				// downloadHandler 2. Online with loaded flag 0, the purchase status is checked,
				// message 4 is sent and the wait stays up because hideWaiting is cleared. With no
				// network, downloadHandler gets 1.
				if (chapter.isPaid()) {
					currentAction = actionUrl;
					book = srcBook;
					chapterIndex = index;
					favoriteRecord = icon;
					String localFile = ChapterLoader2.resolveLocalFile(path);
					if (localFile != null) {
						localPath = StorageUtils.resolvePath(localFile);
						downloadHandler.sendEmptyMessage(2);
						return;
					}
					if (NetworkClients.isNetworkAvailable()) {
						if (actionUrl.isLoadedFlag() == 0) {
							hideWaiting = false;
							purchased = PaymentUrlHelper.isChapterPurchased(bookId,
							    ResTypeParser.parseResType(chapterUrl), chapter);
							downloadHandler.sendEmptyMessage(4);
						}
						return;
					}
					downloadHandler.sendEmptyMessage(1);
					return;
				}
				String localFile = ChapterLoader2.resolveLocalFile(path);
				if (TextUtils.isEmpty(localFile)) {
					// URLEncoder writes a space as "+", which is replaced by %20 so the name works
					// in a URL path: "a b" becomes "a%20b". The catalog's book title is used as
					// the URL prefix.
					String encodedName = URLEncoder.encode(chapter.getChapterUrl())
					    .replace("+", "%20");
					String downloadUrl = chapterSource.getBookTitle()
					    + encodedName;
					ResultMessage message = NetworkClients.create(HttpMethod.get)
					    .requestText(downloadUrl,
					        StorageUtils.getAvailablePath(path, 20971520L));
					boolean opened = false;
					// Code 0 means the download worked. The saved archive is then unzipped, and
					// only a non-empty result path counts as opened.
					if (message != null && message.getCode() == 0) {
						String chapterFile = ChapterLoader2.decompressZipChapter(path,
						    chapter.getChapterTitle());
						if (chapterFile != null && chapterFile.length() > 0) {
							opened = true;
							if (actionUrl.isLoadedFlag() == 0) {
								Intent intent = new Intent(getActivity(),
								    TextViewerActivity.class);
								intent.putExtra("absolutePath", chapterFile);
								intent.putExtra("ro", true);
								intent.putExtra("from", "chapteractivity");
								intent.putExtra("chapterIndex", index);
								intent.putExtra("siteID", siteId);
								intent.putExtra("bookID", bookId);
								intent.putExtra("siteFlag", 1);
								intent.putExtra("chapterURL", chapterUrl);
								// With no icon, reading starts from the beginning. Otherwise the
								// cast follows the site flag: 1 means FavoriteItem, 2 means
								// BookItem, anything else means HistoryItem. A mismatch
								// throws and lands in the catch.
								if (icon == null) {
									intent.putExtra("key_primeval_url", actionUrl.toString());
									intent.putExtra("actualOffset", 0);
								} else if (actionUrl.getSiteFlag() == 1) {
									FavoriteItem record = (FavoriteItem) icon;
									intent.putExtra("key_primeval_url", record.getAuthor());
									intent.putExtra("location", record.getLastRead());
									intent.putExtra("sectOffset", record.getProgress());
									intent.putExtra("actualOffset", record.getFileType());
								} else if (actionUrl.getSiteFlag() == 2) {
									BookItem summary = (BookItem) icon;
									intent.putExtra("key_primeval_url", summary.getIsbn());
									intent.putExtra("location", summary.getLastModified());
									intent.putExtra("sectOffset", summary.getChapterCount());
									intent.putExtra("actualOffset",
									    (int) summary.getCreatedTime());
								} else {
									HistoryItem historyitem = (HistoryItem) icon;
									intent.putExtra("key_primeval_url",
									    historyitem.getCoverPath());
									intent.putExtra("location", historyitem.getMarkExcursion());
									intent.putExtra("sectOffset", historyitem.getSectOffset());
									intent.putExtra("actualOffset",
									    historyitem.getActualOffset());
								}
								if (actionUrl != null
								    && "1".equals(actionUrl.getParam("need_to_jump_next"))) {
									intent.putExtra("need_to_jump_next", true);
								}
								// buildMessage chooses message 2 or 3 from the site flag and the
								// top activity.
								mainHandler.sendMessage(buildMessage(actionUrl, intent));
							}
						}
					}
					// A failed request, a failed unzip or a nonzero loaded flag leaves opened
					// false; with loaded flag 0 the failure is reported as message 1.
					if (!opened && actionUrl.isLoadedFlag() == 0) {
						mainHandler.sendEmptyMessage(1);
					}
					return;
				}
				// A free chapter already on disk saves the same state as the paid path and sends
				// downloadHandler 2.
				currentAction = actionUrl;
				book = srcBook;
				chapterIndex = index;
				favoriteRecord = icon;
				localPath = StorageUtils.resolvePath(localFile);
				downloadHandler.sendEmptyMessage(2);
			} catch (Exception ex) {
				Logger.debug(ex);
				if (actionUrl.isLoadedFlag() == 0) {
					mainHandler.sendEmptyMessage(1);
				}
			} finally {
				// Message 0 follows every outcome with loaded flag 0, except the paid online
				// branch that cleared hideWaiting.
				if (hideWaiting && actionUrl.isLoadedFlag() == 0) {
					mainHandler.sendEmptyMessage(0);
				}
				Logger.error("log ReadOnlineNdAction end");
			}
		}
	}

	/**
	 * Site flags 1 and 2 go through buildActivityMessage; any other flag always gives message 2
	 * carrying the intent.
	 */
	Message buildMessage(NdActionUrl actionUrl, Intent intent) {
		Message msg;
		if (actionUrl.getSiteFlag() == 1) {
			msg = buildActivityMessage(intent);
		} else if (actionUrl.getSiteFlag() == 2) {
			msg = buildActivityMessage(intent);
		} else {
			msg = mainHandler.obtainMessage(2, intent);
		}
		return msg;
	}

	/**
	 * After ActivityStack.init, the activity at position 1 is checked. A TextViewerActivity gives
	 * message 3; anything else, including null, gives message 2. Both messages carry the intent.
	 */
	private Message buildActivityMessage(Intent intent) {
		ActivityStack.init();
		BaseActivity topActivity = ActivityStack.getActivity(1);
		Message msg;
		if (topActivity != null && topActivity instanceof TextViewerActivity) {
			msg = mainHandler.obtainMessage(3, intent);
		} else {
			msg = mainHandler.obtainMessage(2, intent);
		}
		return msg;
	}

}
