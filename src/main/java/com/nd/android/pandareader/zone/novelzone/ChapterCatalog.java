/*
 * Downloads, caches and parses a book's chapter catalog into ChapterInfo arrays, and keeps the
 * book-level details in its fields. loadChapters calls fetchCatalogFile, which names the cache
 * file by hashing the session-stripped URL plus the second argument, asks needsRefresh whether an
 * existing file is stale, and downloads with one retry, restoring a backup if both attempts fail.
 * parseCatalogFile then walks the binary records with NetReader, fills the fields behind the
 * getters and syncs the bookmark table. Until a parse succeeds, the getters return the field
 * defaults.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.os.FileUtils;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.bookpack.BookRecord;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.ProgressListener;
import com.nd.android.pandareader.favorite.BookMarkDbHelper;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.SimplePaymentEntity;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.MiscUtils;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.netreader.NetReader;

import java.io.File;
import java.net.URLDecoder;

public final class ChapterCatalog {
	private boolean                    finished;                                                     // 是否完本
	/**
	 * Package-private so that CatalogProgressListener can write it while fetchCatalogFile
	 * downloads.
	 */
	int                                downloadProgress;
	/**
	 * One listener is shared by every download this object starts, so both attempts report into
	 * the same downloadProgress.
	 */
	private ProgressListener           progressListener = new CatalogProgressListener(this);

	/**
	 * Server chapter count, raised to the local record's chapterNum in parseCatalogFile when that
	 * is larger.
	 */
	private int                        totalCount;
	/** 目录页号 */
	private int                        currentPage      = 1;
	/** 书籍价格类型 */
	private int                        priceType        = 1;
	@SuppressWarnings("unused")
	/** 目录版本号 */
	private int                        version          = 0;
	/**
	 * bookId and bookKey come from the catalog file's book record, not from the bookId argument of
	 * loadChapters.
	 */
	private String                     bookId;
	private String                     bookKey;
	private int                        pageSize;

	/** 书籍名 */
	private String                     bookTitle        = null;
	/** 作者名 */
	private String                     bookAuthor       = null;
	/** 是否免费 */
	private boolean                    freeBook         = true;
	/** 上次阅读章节名 */
	private String                     caption;

	public ChapterCatalog() {
	}

	/**
	 * 领取章节目录（ChapterInfo对象数组）
	 * 
	 * @param url
	 *            章节目录url地址
	 * @param bookCover
	 *            书籍封面
	 * @return 章节信息数组
	 */
	public final ChapterInfo[] loadChapters(final String url, final String bookId, String bookCover) {
		// Delegates with forceFetch false, so a fresh cache file is reused and only a stale one is
		// downloaded again.
		return this.loadChapters(url, bookId, bookCover, false);
	}

	/**
	 * Rebuilds the cache path the same way fetchCatalogFile does (stripped URL plus "&ver=26",
	 * hashed, then key and ".xml") and renames that file to the same name plus ".bck". Returns
	 * false when no such file exists or the rename fails.
	 */
	public static boolean backupCatalogFile(String strUrl, final String key) {
		String strPath = null;
		strUrl = new StringBuffer(UrlUtils.stripSessionParams(strUrl)).append("&ver=26").toString();
		long dirCapacity = 20 * 1024 * 1024;
		FileDigester fd = new FileDigester();
		strPath = new StringBuffer(StorageUtils.resolvePathWithSize("/temp/CatalogCache1/", dirCapacity)).append(fd.hashString(strUrl))
				.append(key).append(".xml").toString();
		// 创建要读取的目标文件
		strPath = MiscUtils.removeFileNameChars(strPath);
		File tempXmlFile = new File(strPath);

		if (tempXmlFile.exists()) {
			File bakFile = new File(strPath + ".bck");
			return tempXmlFile.renameTo(bakFile);
		} else {
			return false;
		}
	}

	/**
	 * 请求/取回章节目录
	 * 
	 * @param _url
	 *            资源地址
	 * @param bookId
	 *            书籍ID
	 * @param bkCover
	 *            书籍封面
	 * @param forceFetch
	 *            是否强制拉取
	 * @return 章节信息数组
	 */
	public final ChapterInfo[] loadChapters(final String _url, final String bookId, final String bkCover, boolean forceFetch) {
		String xmlPath = this.fetchCatalogFile(_url, bkCover, forceFetch);
		if (TextUtils.isEmpty(xmlPath)) {
			return null;
		}
		File localCatalogFile = new File(xmlPath);
		// Parsing also updates this object's book fields; it returns null for a missing, empty or
		// header-rejected file, or for one listing no chapters.
		return parseCatalogFile(localCatalogFile, bookId, bkCover);
	}

	/**
	 * 选择拉取目录文件，还是使用本地缓存
	 * 
	 * @param sUrl
	 * @param sAuthorkey
	 * @param forceFetch
	 * @return 目录文件路径，失败时返回null
	 */
	public final String fetchCatalogFile(final String sUrl, final String sAuthorkey, final boolean forceFetch) {
		String strPath = null;
		Logger.debug("parseChapter:" + sUrl);
		// 目录缓存文件名：去掉动态参数后的url哈希
		StringBuffer sbUrl = new StringBuffer(UrlUtils.stripSessionParams(sUrl));
		// The suffix is part of the hashed key, so backupCatalogFile must build the same string or
		// it will address a different file.
		sbUrl.append("&ver=26");
		FileDigester fd = new FileDigester();
		long dirCapacity = 20 * 1024 * 1024L;
		strPath = new StringBuffer(StorageUtils.resolvePathWithSize("/temp/CatalogCache1/", dirCapacity)).append(fd.hashString(sbUrl.toString())).append(sAuthorkey)
				.append(".xml").toString();
		// Applied to the whole path including the key; backupCatalogFile repeats this step to find
		// the same file.
		strPath = MiscUtils.removeFileNameChars(strPath);
		try {
			String strBackPath = null;
			File target = new File(strPath);
			if (!NetworkClients.isNetworkAvailable()) {
				// 无网络：强制拉取时提示，否则使用已有缓存
				if (forceFetch) {
					ToastHelper.showShort(R.string.network_error);
				} else if (target.exists() && target.isFile()) {
					return strPath;
				}
				return null;
			}
			//备份目录文件
			File bak = null;
			// needsRefresh returns false whenever forceFetch is true, so in a forced fetch this
			// flag plays no part.
			boolean isNeedReplace = needsRefresh(forceFetch, target);
			// Only a non-empty existing file is backed up, and the copy is made before the delete;
			// otherwise strBackPath stays null and there is nothing to restore.
			if ((forceFetch || isNeedReplace) && target.exists() && target.length() > 0) {
				strBackPath = strPath + ".bck";
				bak = new File(strBackPath);
				FileUtils.copyFile(target, bak);
				target.delete();
			}
			// For a forced fetch with an existing file, that file was just deleted, so this branch
			// always downloads.
			if (!target.exists() || target.length() == 0 || isNeedReplace) {
				String url = UrlUtils.appendDefaultParams(sUrl);
				if (NetworkClients.getInstance().downloadFileBlocking(url, strPath, true, progressListener).getCode() != 0) {
					target.delete();
					//第一次失败，再试一次。
					if (NetworkClients.getInstance().downloadFileBlocking(url, strPath, true, progressListener).getCode() != 0) {
						target.delete();
						//第二次仍失败，恢复老目录文件
						if ((forceFetch || isNeedReplace) && strBackPath != null && new File(strBackPath).exists()) {
							FileUtils.copyFile(new File(strBackPath), target);
							new File(strBackPath).delete();
						}
					}
				}
				//删除备份文件
				if (strBackPath != null) {
					File tmp = new File(strBackPath);
					if (tmp.exists()) {
						tmp.delete();
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
			strPath = null;
		}
		// If both downloads fail with no backup, the path is still returned with no file behind
		// it; parseCatalogFile then returns null.
		return strPath;
	}

	/**
	 * 链接购买
	 * 
	 * @param chapter
	 *            下载章节对象
	 * @param downloadPath
	 *            章节在客服端的存储路径
	 * @return 返回实体类
	 */
	public final PaymentEntity buildPaymentEntity(ChapterInfo chapter, String downloadPath, int pageIndex,boolean isSub) {
		PaymentEntity entity = new SimplePaymentEntity();
		entity.setCode(chapter.getBookId());
		entity.setTitle(chapter.getChapterTitle());
		entity.setDescription(chapter.getItemId());
		entity.setExtra1(chapter.getChapterSize());

		// Category and state follow price and paid flag: price 0 and unpaid gives bookTitle with
		// state 1; price 0 and paid gives bookAuthor with state 4; a non-zero price gives
		// bookAuthor with state 4 when isSub, else 8. The note holds the price as text, e.g. "15".
		int coinPrice = chapter.getCoinPrice();
		if (coinPrice == 0 && !chapter.isPaid()) {
			entity.setCategory(bookTitle);
			entity.setState(1);
		} else if (coinPrice == 0 && chapter.isPaid()) {
			entity.setCategory(bookAuthor);
			entity.setState(4);

		} else {
			if(isSub){
				entity.setCategory(bookAuthor);
				entity.setState(4);
			}else{
				entity.setCategory(bookAuthor);
				entity.setState(8);
			}			
		}
		entity.setNote(Integer.toString(coinPrice));
		entity.setUrl(downloadPath);
		entity.setType(6);
		entity.setRelativeDirectory(bookId);
		entity.setDate(chapter.getEncryptedKey());
		entity.setPriority(pageIndex);
		return entity;
	}

	public final String getBookTitle() {
		return bookTitle;
	}

	public final String getBookAuthor() {
		return bookAuthor;
	}

	public final int getPriceType() {
		return priceType;
	}

	public final int getTotalCount() {
		return totalCount;
	}

	/**
	 * Returns currentPage: after a parse, either the fourth int of the paging record or the page
	 * count recomputed from totalCount and pageSize.
	 */
	public final int getTotalPages() {
		return currentPage;
	}

	public final int getDownloadProgress() {
		return downloadProgress;
	}

	public final String getBookId() {
		return bookId;
	}

	public final String getBookKey() {
		return bookKey;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final boolean isFreeBook() {
		return freeBook;
	}

	public final String getCaption() {
		return caption;
	}

	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Returns false for a forced fetch or a missing or empty file. Otherwise it reads the file
	 * only to learn whether the catalog counts as finished, and compares the file's age with the
	 * matching interval.
	 */
	private static boolean needsRefresh(boolean forceFetch, File fact) {
		if (forceFetch || fact == null || !fact.exists() || fact.length() <= 0) {
			return false;
		}
		long refreshInterval = 0;
		boolean isFinished = false;
		byte[] data = null;
		data = com.nd.android.pandareader.fileutil.FileUtils.readBytes(fact);
		NetReader vReader = new NetReader(data);
		// Follows the same record layout as parseCatalogFile, discarding every field until it
		// reaches the paging record.
		if (vReader.headCheck() && vReader.readInt() != 0) {
			vReader.recordBegin();
			if (vReader.readInt() != 0) {
				//bookinfo
				vReader.recordBegin();
				vReader.readString();// bookid
				vReader.readString();// bookkey
				vReader.readString();// bookname
				vReader.readString();// author
				vReader.readString();// bookversion
				int n = 0;
				n = vReader.readInt();
				for (int i = 0; i < n; i++) {
					vReader.recordBegin();
					vReader.readString();// chapterSize
					vReader.readString();// chapterTitle
					vReader.readString();// chapterpay
					vReader.readString();// chapterurl
					vReader.readString();// chapterprice
					vReader.readString();// itemId
					vReader.readString();// originalPrice
					vReader.readString();// encryptedKey
					vReader.recordEnd();
				}
				if (vReader.readInt() > 0) {
					vReader.recordBegin();
					vReader.readInt();
					vReader.readInt();
					// These locals are not the instance fields, since this method is static. Only
					// the third and fourth paging ints are compared; e.g. 5 and 5 marks the
					// catalog finished.
					int priceType = vReader.readInt();
					int currentPage = vReader.readInt();
					vReader.recordEnd();
					if (priceType >= currentPage) {
						isFinished = true;
					}
				}
				vReader.recordEnd();
			}
			vReader.recordEnd();
		}
		// A finished catalog expires after 7,200,000 ms (2 hours), any other after 86,400,000 ms
		// (24 hours); a file modified 3 hours ago is stale only in the first case.
		if (isFinished) {
			refreshInterval = 7200000L;
		} else {
			refreshInterval = 86400000L;
		}
		return System.currentTimeMillis() - fact.lastModified() > refreshInterval;
	}

	/**
	 * A file that fails the header check, or whose first int is 0, is deleted. The next
	 * fetchCatalogFile then finds no file and downloads it again.
	 */
	private ChapterInfo[] parseCatalogFile(File localCatalogFile, final String bookId, final String bkCover) {
		ChapterInfo[] chapterArr = null; 
		byte[] data = null;
		if (localCatalogFile != null && localCatalogFile.exists() && localCatalogFile.length() > 0) {
			data = com.nd.android.pandareader.fileutil.FileUtils.readBytes(localCatalogFile);
			NetReader vReader = new NetReader(data);
			if (vReader.headCheck()) {
				if (vReader.readInt() != 0) {
					vReader.recordBegin();
					if (vReader.readInt() != 0) {
						//书籍数据
						vReader.recordBegin();
						this.bookId = vReader.readString();
						this.bookKey = vReader.readString();
						this.bookTitle = URLDecoder.decode(vReader.readString());
						this.bookAuthor = URLDecoder.decode(vReader.readString());
						// A non-numeric version string makes parseInt throw; nothing here catches
						// it, so the exception reaches the caller of loadChapters.
						this.version = Integer.parseInt(vReader.readString());
						int chapterNum = vReader.readInt();//章节数
						if (chapterNum > 0) {
							chapterArr = new ChapterInfo[chapterNum];
							//章节列表
							for (int i = 0; i < chapterNum; i++) {
								chapterArr[i] = new ChapterInfo();
								chapterArr[i].setChapterIndex(i);
								// Each chapter is tagged with the bookId argument and cover passed
								// in, and gets its 0-based position as its index.
								chapterArr[i].setBookId(bookId);
								chapterArr[i].setCoverUrl(bkCover);
								vReader.recordBegin();
								chapterArr[i].setChapterSize(vReader.readString());
								chapterArr[i].setChapterTitle(vReader.readString());// chapter title
								chapterArr[i].setPaid(Integer.parseInt(vReader.readString()));// chapterpay
								chapterArr[i].setChapterUrl(vReader.readString());
								chapterArr[i].setCoinPrice(Integer.parseInt(vReader.readString()));// chapterprice
								chapterArr[i].setItemId(vReader.readString());// item id
								chapterArr[i].setOriginalPrice(vReader.readString());// originalPrice
								chapterArr[i].setEncryptedKey(vReader.readString());// encryptedKey
								vReader.recordEnd();
							}
						}
						//-结束 读取目录列表------------------------------------->>
						//---------翻页参数-------------------------------------->>>
						if (vReader.readInt() > 0) {
							vReader.recordBegin();
							this.totalCount = vReader.readInt();
							this.pageSize = vReader.readInt();
							this.priceType = vReader.readInt();
							this.currentPage = vReader.readInt();
							this.freeBook = "0".equals(vReader.readString());
							this.finished = "1".equals(vReader.readString());//是否完本
							boolean collected = vReader.readInt() == 1;//是否收藏
							String viewdItem = vReader.readString();//上次阅读chapteritemid
							int giftFlag = vReader.readInt(); // 送礼书标记：0不是，1是

							//设置每个章节的购买类型和送礼标记
							if (chapterArr != null && chapterArr.length > 0) {
								for (ChapterInfo obj : chapterArr) {
									if (obj != null) {
										obj.setPriceType(priceType); // 设置价格标记
										obj.setGiftFlag(giftFlag); // 设置送礼标记
									}
								}
							}

							String viewdItemTitle = vReader.readString();
							this.caption = viewdItemTitle;
							//<<------结束翻页----------------------------------------------------------------------
							vReader.recordEnd();

							BookRecord record = PushScheduler.getChapterRecord(bookId);
							// If the local record knows more chapters than the server count, that
							// count wins and the page is recomputed, e.g. 105 chapters with
							// pageSize 20 gives 6 pages, rounding up. A pageSize of 0 throws here.
							if (record != null && totalCount < record.chapterNum) {
								totalCount = record.chapterNum;
								currentPage = (totalCount + pageSize - 1) / pageSize;
							}

							// Mirrors the server's collected flag into the bookmark table, keyed
							// by the bookId argument and skipped when it is empty. Failures are
							// only logged, so the chapters are still returned.
							BookMarkDbHelper markDb = null;
							try {
								if (!TextUtils.isEmpty(bookId)) {
									markDb = new BookMarkDbHelper(ApplicationInit.appContext);
									markDb.open();
									if (collected) {
										markDb.saveOrUpdate(bookId, viewdItem, viewdItemTitle);
									} else {
										markDb.deleteByBookId(bookId);
									}
								}
							} catch (Exception e) {
								Logger.error(e);
							} finally {
								if (markDb != null) {
									markDb.close();
									markDb = null;
								}
							}
						}
						vReader.recordEnd();
					}
					vReader.recordEnd();
				} else {
					localCatalogFile.delete();
				}
			} else {
				localCatalogFile.delete();
			}
		}
		return chapterArr;
	}
}
