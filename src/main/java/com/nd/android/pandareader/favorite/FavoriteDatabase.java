/*
 * Keeps a book reader's reading history, per-chapter reading records and book notes in a private
 * SQLite database with three tables: histroy, chapterRecord and BookNote. openDatabase must run
 * first: it opens or creates the file, creates the tables and brings older schemas up to version
 * 5, and most other methods do nothing while the shared database field is null. Save methods first
 * delete the row they replace and then insert a fresh one, so histroy and BookNote act as keyed
 * stores. Most removals are soft: they set deleteFlag to 1 and refresh LastReadTime, and the
 * active queries filter on deleteFlag = 0. File paths are normalised with
 * StorageUtils.toRelativePath unless ResourceTag accepts them, and many successful writes call
 * AppUtils.markHistoryChanged.
 */
package com.nd.android.pandareader.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;

import java.util.ArrayList;
import java.util.HashMap;

public final class FavoriteDatabase {

	/**
	 * Shared handle for every method below. It stays null until openDatabase succeeds, and it
	 * stays non-null after close(). Methods that check it treat null as "return false or null
	 * without touching SQL".
	 */
	public SQLiteDatabase database = null;
	
	
	/**
	 * Synchronized so that two threads cannot open and migrate the schema at the same time.
	 * Returns true straight away when the handle is already open. Otherwise it creates all three
	 * tables and upgrades them inside one transaction. For example, version 3 gains LastReadTime,
	 * url, offset and type on histroy and chapterRecord, plus deleteFlag on histroy and BookNote,
	 * and is then stamped 5. Any exception is logged and false is returned. Versions of 5 or more
	 * need no work.
	 */
	public final synchronized boolean openDatabase() {
		boolean re = true;
		if (database == null || !database.isOpen()){
			try {
				database = ApplicationInit.appContext.openOrCreateDatabase("myHistroyDB",Context.MODE_PRIVATE,null);
				// The table creation and every ALTER run inside this transaction. If any statement
				// throws, setTransactionSuccessful is skipped and endTransaction discards the
				// partial changes.
				database.beginTransaction();
				// histroy holds one reading position per book. deleteFlag defaults to 0, so
				// inserts that leave it out produce active rows.
				database.execSQL("CREATE TABLE IF NOT EXISTS histroy (AbsoluteFileName VARCHAR, "
						+ "MarkPlace VARCHAR,MarkExcursion long,SectOffset int, NewUpDate int, ReadTime long, "
						+ "ReadNum int, Percentum int, ChapterName VARCHAR, ChapterIndex int, SiteID VARCHAR,"
						+ " BookID VARCHAR, SiteFlag int, LastReadTime DateTime, url VARCHAR, offset int, type int, deleteFlag int DEFAULT 0);");
				
				// chapterRecord has no deleteFlag column. Its rows are removed with a real DELETE
				// in deleteChapterRecords.
				database.execSQL("CREATE TABLE IF NOT EXISTS chapterRecord (AbsoluteFileName VARCHAR, "
						+ "MarkPlace VARCHAR,MarkExcursion long,SectOffset int, "
						+ " NewUpDate int, ReadTime long, ReadNum int, Percentum int, ChapterName VARCHAR, "
						+ " ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, SiteFlag int, LastReadTime DateTime, "
						+ "url VARCHAR, offset int, type int);");
				
				// The autoincrement id is the key used by deleteNote, markNotesDeletedByIds,
				// updateNoteContent, updateNoteColor and queryNotesByIds.
				database.execSQL("CREATE TABLE IF NOT EXISTS BookNote (id\tinteger primary key autoincrement, "
						+ "AbsoluteFileName VARCHAR, "
						+ "MarkPlace VARCHAR,MarkExcursion long,SectOffset int, "
						+ " NewUpDate int, ReadTime long, ReadNum int, Percentum int, ChapterName VARCHAR, "
						+ " ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, SiteFlag int, LastReadTime DateTime, "
						+ " url VARCHAR, offset int, noteBeginLocation long, noteEndLocation long, color int, "
						+ " noteContent VARCHAR, type int, deleteFlag int DEFAULT 0);");//批注表
				
				// Version 0 means the file was just created, so the CREATE statements above
				// already include every column and only the version stamp is needed.
				if(database.getVersion() == 0) {//创建表
					database.setVersion(5);
				}
				else if(database.getVersion() == 1) {//数据库升级
					database.execSQL("alter table histroy add ReadTime long");
					database.execSQL("alter table histroy add ReadNum int");
					database.execSQL("alter table histroy add Percentum int");
					database.execSQL("alter table histroy add ChapterName VARCHAR");
					database.execSQL("alter table histroy add ChapterIndex int");
					database.execSQL("alter table histroy add SiteID VARCHAR");
					database.execSQL("alter table histroy add BookID VARCHAR");
					database.execSQL("alter table histroy add SiteFlag int");
					database.execSQL("alter table histroy add LastReadTime DateTime");
					database.execSQL("alter table histroy add url VARCHAR");
					database.execSQL("alter table histroy add offset int");
					database.execSQL("alter table histroy add type int");
					
					database.execSQL("alter table chapterRecord add LastReadTime DateTime");
					database.execSQL("alter table chapterRecord add url VARCHAR");
					database.execSQL("alter table chapterRecord add offset int");
					database.execSQL("alter table chapterRecord add type int");
					
					database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
					database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");					
					
					database.setVersion(5);
				}
				else if(database.getVersion() == 2) {//数据库升级
					// The column count comes from the statement itself, so it is known even when
					// histroy has no rows. With fewer than 10 columns the table lacks
					// ChapterIndex, SiteID, BookID and SiteFlag; for example, 9 columns leads to
					// those four being added. A null cursor gives -1, which skips that step.
					Cursor cursor = database.rawQuery("SELECT * From histroy Limit 1 ",null);
					int len = cursor !=null ?  cursor.getColumnCount() : -1;
					closeCursor(cursor);
					if(len != -1 && len < 10) {
						database.execSQL("alter table histroy add ChapterIndex int");
						database.execSQL("alter table histroy add SiteID VARCHAR");
						database.execSQL("alter table histroy add BookID VARCHAR");
						database.execSQL("alter table histroy add SiteFlag int");
					}
					
					// These columns are added for every version-2 database, whatever its column
					// count.
					database.execSQL("alter table histroy add LastReadTime DateTime");
					database.execSQL("alter table histroy add url VARCHAR");
					database.execSQL("alter table histroy add offset int");
					database.execSQL("alter table histroy add type int");
					
					database.execSQL("alter table chapterRecord add LastReadTime DateTime");
					database.execSQL("alter table chapterRecord add url VARCHAR");
					database.execSQL("alter table chapterRecord add offset int");
					database.execSQL("alter table chapterRecord add type int");
					
					database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
					database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");					
					
					database.setVersion(5);
				}
				else if(database.getVersion() == 3) {//数据库升级
					// Version 3 already has the chapter and site columns, so only the later
					// additions are applied.
					database.execSQL("alter table histroy add LastReadTime DateTime");
					database.execSQL("alter table histroy add url VARCHAR");
					database.execSQL("alter table histroy add offset int");
					database.execSQL("alter table histroy add type int");
					
					database.execSQL("alter table chapterRecord add LastReadTime DateTime");
					database.execSQL("alter table chapterRecord add url VARCHAR");
					database.execSQL("alter table chapterRecord add offset int");
					database.execSQL("alter table chapterRecord add type int");
					
					database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
					database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");					
					
					database.setVersion(5);
				}
				else if(database.getVersion() == 4) {//数据库升级
					// Version 4 lacks only the deleteFlag columns.
					database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
					database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");
					
					database.setVersion(5);
				}
				// Reached only when every statement above succeeded, so endTransaction will
				// commit.
				database.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(e);
				re = false;
			}finally{
				// The null check covers the case where openOrCreateDatabase threw before any
				// handle was assigned.
				if(database != null)
					database.endTransaction();   //处理完成
			}
		}
		// Stays true when the handle was already open and no work was done.
		return re;
	}

	/**
	 * 保存阅读记录
	 */
	public final boolean saveHistory(String filePath, String postion, int percent, String catlog){
		boolean re = false;
		if (database != null) {
			try {

				// Paths that ResourceTag rejects are turned into relative storage paths. This
				// keeps the key in the same form as the lookups, which also call toRelativePath.
				if(!new ResourceTag(filePath).isValid())
					filePath = StorageUtils.toRelativePath(filePath);

				// Deleting first means repeated saves for the same path replace the row instead of
				// piling up duplicates.
				database.execSQL("Delete From histroy Where AbsoluteFileName = '"+ SqlEscape.escape(filePath).trim()+"';");

				// MarkExcursion, SectOffset, ReadTime and ReadNum are written as 0. The path and
				// position are trimmed, but the chapter name is not.
				database.execSQL("insert into histroy(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,ReadNum,Percentum,ChapterName,NewUpDate,LastReadTime)"+
						"values('" + SqlEscape.escape(filePath).trim()+ "','"+ SqlEscape.escape(postion).trim()+"',0,0,0,0,"+ percent +",'"+ SqlEscape.escape(catlog) +"',1, datetime('now', 'localtime') );");
			} catch (Exception e) {
				return re;
			}
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;
	}

	/**
	 * 保存阅读记录
	 */
	public final boolean saveHistoryProgress(String filePath,String postion,long time,int percent,int chapIdx,String catlog) {
		boolean re = false;
		if (database != null) {
			try {
				if(!new ResourceTag(filePath).isValid())
					filePath = StorageUtils.toRelativePath(filePath);

				database.execSQL("Delete From histroy Where AbsoluteFileName = '"+ SqlEscape.escape(filePath).trim()+"';");

				database.execSQL("insert into histroy(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,ReadNum,Percentum,ChapterIndex,ChapterName,LastReadTime)"+
						"values('" + SqlEscape.escape(filePath).trim() + "','"+ SqlEscape.escape(postion).trim()+"',0,0,"
						+ time + ",0,"+ percent +","+ chapIdx + ",'" + SqlEscape.escape(catlog) + "', datetime('now', 'localtime') );");
			} catch (Exception e) {
				return re;
			}
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;
	}

	/**
	 * 保存书签
	 */
	public final boolean saveBookmark(HistoryItem item) {
		boolean re = false;
		if (database != null) {
			try {
				String filePath = item.getBookName();
				ResourceTag tag = new ResourceTag(item.getBookName());
				// When the tag is rejected, the path becomes relative, and an empty BookPath is
				// filled from tag.getValue(), so the item passed in is changed as a side effect.
				if(!tag.isValid()) {
					filePath = StorageUtils.toRelativePath(item.getBookName());
					if(item.getBookPath() == null || item.getBookPath().equals(""))
						item.setBookPath(String.valueOf(tag.getValue()));
				}

				// The row replaced depends on url (getCoverPath). Local books with an empty url
				// are keyed by file path. Online books are keyed by type plus BookID, so a
				// bookmark of one type leaves rows of other types for that book in place.
				if(TextUtils.isEmpty(item.getCoverPath()))
					database.execSQL("Delete From histroy Where AbsoluteFileName = '"+ SqlEscape.escape(filePath).trim()+"';");
				else
					database.execSQL("Delete From histroy Where type = "+ item.getPageIndex() + " And BookID = '"+SqlEscape.escape(item.getBookPath()).trim()+"';");
				//item.getLastReadTime() --> LastReadTime
				String LastReadTime = item.getAuthor();
				// An empty author string means "now": the SQLite expression is inserted unquoted
				// and evaluated by the database. Any other value is escaped and written as a
				// quoted literal.
				if(StringUtils.isEmpty(LastReadTime)){
					LastReadTime = "datetime('now', 'localtime')";
				}else{
					LastReadTime = "'" + SqlEscape.escape(LastReadTime) + "'"; 
				}
				// The number of columns listed must match the number of values built below. Both
				// are 16, with NewUpDate last, fed by getState.
				database.execSQL("insert into histroy(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,NewUpDate)"+
						"values('" + SqlEscape.escape(filePath).trim()+ "','"+ SqlEscape.escape(item.getContentSnap()).trim()+"',"+ item.getMarkExcursion()  +"," + 
						item.getSectOffset()+","+ item.getLastReadTimer()+","+item.getPercent() +",'"+  SqlEscape.escape(item.getChapterName()) +"',"+ item.getRowId()+",'"+  
						SqlEscape.escape(item.getChapterPath()).trim() + "','"+  SqlEscape.escape(item.getBookPath()).trim()+"',"
						+ item.getReadCount() + ","+ LastReadTime +",'"+ SqlEscape.escape(item.getCoverPath()).trim() + "',"+ item.getChapterIndex()+", " + item.getPageIndex() + ","+item.getState()+");");
				Logger.info("add Bookmark success ............................."+item.getSectOffset()+"..........");
			} catch (Exception e) {
				Logger.error(e);
				return re;
			}
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;        	
	}

	/**
	 * 保存笔记
	 */
	public final boolean saveNote(BookItem bookItem) {
		boolean re = false;
		if (database != null) {
			try {
				String filePath = bookItem.getCoverUrl();
				ResourceTag tag = new ResourceTag(bookItem.getCoverUrl());
				// Same normalisation as saveBookmark. An empty publisher, which becomes BookID, is
				// filled from tag.getValue().
				if(!tag.isValid()) {
					filePath = StorageUtils.toRelativePath(bookItem.getCoverUrl());
					if(bookItem.getPublisher() == null || bookItem.getPublisher().equals(""))
						bookItem.setPublisher(String.valueOf(tag.getValue()));
				}

				// An empty isbn, which is stored as url, marks a local note, and the file
				// extension decides how the chapter is matched. For example, "Book.EPUB"
				// lowercases to ".epub" and matches on ChapterIndex = getRank. ".ndz" and ".rar"
				// match on ChapterName = getAuthor. Other local files match on path and location
				// only. queryNotesByChapter applies the same split.
				if(TextUtils.isEmpty(bookItem.getIsbn())){
					if(filePath.toLowerCase().endsWith(".ndz") || filePath.toLowerCase().endsWith(".rar")) {
						database.execSQL("Delete from BookNote where (url isNull OR url = '') And AbsoluteFileName='"+ SqlEscape.escape(filePath).trim() +
								"' And ChapterName = '"+ SqlEscape.escape(bookItem.getAuthor()) + "' And noteBeginLocation = "+ bookItem.getCreatedTime() + ";");
					} else if(filePath.toLowerCase().endsWith(".chm") || filePath.toLowerCase().endsWith(".epub") || filePath.toLowerCase().endsWith(".zip")) {
						database.execSQL("Delete from BookNote where (url isNull OR url = '') And AbsoluteFileName='"+ SqlEscape.escape(filePath).trim() +
								"' And ChapterIndex = "+ bookItem.getRank() + " And noteBeginLocation =" + bookItem.getCreatedTime() + ";");
					} else {
						database.execSQL("Delete from BookNote where (url isNull OR url = '') And AbsoluteFileName='"+ SqlEscape.escape(filePath).trim() +
								"'  and noteBeginLocation = "+ bookItem.getCreatedTime() + ";");
					}					
				}else {
					// Online notes are replaced by BookID, ChapterIndex and start location,
					// whatever file path they were saved with.
					database.execSQL("Delete From BookNote Where BookID = '"+ SqlEscape.escape(bookItem.getPublisher()).trim() + "' AND ChapterIndex ="+ bookItem.getRank()+ " AND noteBeginLocation ="+ bookItem.getCreatedTime() + ";");
				}
				//bookItem.getSummary() --> LastReadTime
				String LastReadTime = bookItem.getSummary();
				if(StringUtils.isEmpty(LastReadTime)){
					LastReadTime = "datetime('now', 'localtime')";
				}else{
					LastReadTime = "'" + SqlEscape.escape(LastReadTime) + "'"; 
				}
				// Mapping: getFilePath→MarkPlace, getLastModified→MarkExcursion,
				// getChapterCount→SectOffset, getFileSize→ReadTime, getPageCount→Percentum,
				// getAuthor→ChapterName, getRank→ChapterIndex, getLanguage→SiteID,
				// getPublisher→BookID, getSiteFlag→SiteFlag, getIsbn→url, getVersion→offset,
				// getCreatedTime→noteBeginLocation, getUpdatedTime→noteEndLocation,
				// getReadCount→color, getTag→noteContent and getWeight→type.
				database.execSQL("insert into BookNote(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime" +
						",url,offset,noteBeginLocation,noteEndLocation,color,noteContent,type)"+
						"values('" + SqlEscape.escape(filePath).trim()+ "','"+ SqlEscape.escape(bookItem.getFilePath()).trim()+"',"+ bookItem.getLastModified()  +"," + bookItem.getChapterCount()+","+ bookItem.getFileSize()+","+
						bookItem.getPageCount() +",'"+  SqlEscape.escape(bookItem.getAuthor()) +"',"+ bookItem.getRank()+",'"+  SqlEscape.escape(bookItem.getLanguage()).trim() + "','"+  SqlEscape.escape(bookItem.getPublisher()).trim()+"',"
						+ bookItem.getSiteFlag() + ","+ LastReadTime +",'"+SqlEscape.escape(bookItem.getIsbn()).trim() + "',"+ bookItem.getVersion()+"," + bookItem.getCreatedTime() + ","+ bookItem.getUpdatedTime() + "," + bookItem.getReadCount() + 
						",'"+SqlEscape.escape(bookItem.getTag()).trim()+"',"+bookItem.getWeight() + ");");
			} catch (Exception e) {
				Logger.debug(e);
				return re;
			}
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;        	
	}

	/**
	 * 替换阅读记录
	 */
	public final boolean replaceHistory(HistoryItem sis)	{
		boolean re = false;
		if (database != null) {
			try {
				String filePath = sis.getBookName();
				ResourceTag tag = new ResourceTag(sis.getBookName());
				if(!tag.isValid()) {
					filePath = StorageUtils.toRelativePath(sis.getBookName());
					if(sis.getBookPath() == null || sis.getBookPath().equals(""))
						sis.setBookPath(String.valueOf(tag.getValue()));
				}

				if(TextUtils.isEmpty(sis.getCoverPath()))
					database.execSQL("Delete From histroy Where AbsoluteFileName = '"+ SqlEscape.escape(filePath).trim()+"';");
				else
					database.execSQL("Delete From histroy Where BookID = '"+SqlEscape.escape(sis.getBookPath()).trim()+"';");
				String LastReadTime = sis.getAuthor();
				if(StringUtils.isEmpty(LastReadTime)){
					LastReadTime = "datetime('now', 'localtime')";
				}else{
					LastReadTime = "'" + SqlEscape.escape(LastReadTime).trim() + "'";
				}
				database.execSQL("insert into histroy(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime" +
						", NewUpdate, url, offset, type)"+
						"values('" + SqlEscape.escape(filePath).trim()+ "','"+ SqlEscape.escape(sis.getContentSnap()).trim()+"',"+ sis.getMarkExcursion()  +"," + sis.getSectOffset()+","+ sis.getLastReadTimer()+","+sis.getPercent() +",'"+  SqlEscape.escape(sis.getChapterName()) +"',"+ sis.getRowId()+",'"+  SqlEscape.escape(sis.getChapterPath()).trim() + "','"+  SqlEscape.escape(sis.getBookPath()).trim()+"',"
						+ sis.getReadCount() + ","+ LastReadTime +","+sis.getState() + ",'"+ SqlEscape.escape(sis.getCoverPath()).trim() + "',"+ sis.getChapterIndex()+"," + sis.getPageIndex() + ");");	
				Logger.info("add Bookmark success");
			} catch (Exception e) {
				e.printStackTrace();
				return re;
			}
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;
	}

	/**
	 * 保存章节记录
	 */
	public final boolean saveChapterRecord(HistoryItem sis){
		boolean re = false;
		if (database != null){
			try{
				String PagePath = StorageUtils.toRelativePath(sis.getBookName());
				database.execSQL("insert into chapterRecord(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime" +
						",url,offset)"+
						"values('" + SqlEscape.escape(PagePath).trim()+ "','"+ SqlEscape.escape(sis.getContentSnap()).trim()+"',"+ sis.getMarkExcursion()  +"," + sis.getSectOffset()+","+ sis.getLastReadTimer()+","+sis.getPercent() +",'"+  SqlEscape.escape(sis.getChapterName()) +"',"+ sis.getRowId()+",'"+  SqlEscape.escape(sis.getChapterPath()).trim() + "','"+  
						SqlEscape.escape(sis.getBookPath()).trim()+"',"	+ sis.getReadCount() + ",datetime('now', 'localtime'),'"+ SqlEscape.escape(sis.getCoverPath()).trim() + "',"+ sis.getChapterIndex()+ ");");
				Logger.info("add ChapterRecord success");
			} catch (Exception e) {
				e.printStackTrace();
				return re;
			}
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;
	}
	
	/**
	 * 置删除标志
	 */
	public final boolean markHistoryDeleted(String AbsoluteFileName) {
		boolean re = false;
		if (database != null) {
			try {
				if (!new ResourceTag(AbsoluteFileName).isValid()) {
					AbsoluteFileName = StorageUtils.toRelativePath(AbsoluteFileName);
				}				
				database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='"+ SqlEscape.escape(AbsoluteFileName) +"';");
			} catch (Exception e) {
				return re;
			}			
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;			
	}
	
	/**
	 * A null or empty url returns false without running any SQL, so an empty url never flags rows.
	 */
	public final boolean markHistoryDeletedByUrl(String url) {
		boolean re = false;
		if (database != null && !StringUtils.isEmpty(url)) {
			try {			
				database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where url='"+ SqlEscape.escape(url) +"';");
			} catch (Exception e) {
				return re;
			}			
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;			
	}
	
	/**
	 * Hard delete. Unlike markHistoryDeleted, the row disappears from queryAllHistory too.
	 */
	public final boolean deleteHistory(String AbsoluteFileName) {
		boolean re = false;
		if (database != null) {
			try {
				if (!new ResourceTag(AbsoluteFileName).isValid()) {
					AbsoluteFileName = StorageUtils.toRelativePath(AbsoluteFileName);
				}				
				database.execSQL("Delete FROM histroy where AbsoluteFileName='"+ SqlEscape.escape(AbsoluteFileName) +"';");
			} catch (Exception e) {
				return re;
			}			
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;			
	}

	/**
	 * 置笔记删除标志
	 */
	public final boolean markNoteDeleted(String AbsoluteFileName) {
		boolean re = false;
		if (database != null) {
			try {
				if (!new ResourceTag(AbsoluteFileName).isValid()) {
					AbsoluteFileName = StorageUtils.toRelativePath(AbsoluteFileName);
				}				
				database.execSQL("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='"+ SqlEscape.escape(AbsoluteFileName) +"';");
			} catch (Exception e) {
				return re;
			}			
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;			
	}
	
	/**
	 * Hides only type 0 rows for the book. Rows of other types keep deleteFlag 0.
	 */
	public final boolean markBookHistoryDeleted(String book_id) {
		boolean re = false;
		if (database != null) {
			try {				
				database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where type = 0 And " +
						"BookID = '"+SqlEscape.escape(book_id)+"';");
			} catch (Exception e) {
				return re;
			}				
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;			
	}
	
	/**
	 * An empty url selects notes by relative file path. Otherwise notes are selected by BookId,
	 * and an empty book_id is first derived from the url with AppUtils.getBookIdFromUrl.
	 */
	public final boolean markNotesDeleted(String absolutePath, String book_id, String url) {
		boolean re = false;
		if (database != null) {
			try {				
				absolutePath = StorageUtils.toRelativePath(absolutePath);
				
				if(url == null || url.equals(""))
					database.execSQL("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName = '"+ SqlEscape.escape(absolutePath) +"';");
				else{
					if(TextUtils.isEmpty(book_id))
						book_id = AppUtils.getBookIdFromUrl(url);
					database.execSQL("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where BookId = '"+ SqlEscape.escape(book_id) +"';");
				}
			} catch (Exception e) {
				return re;
			}				
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;		
	}
	
	/**
	 * chapterRecord has no deleteFlag column, so its rows for the path are removed outright.
	 */
	public final boolean deleteChapterRecords(String AbsolutePath) {
		boolean re = false;
		if (database != null) {
			try {
				AbsolutePath = StorageUtils.toRelativePath(AbsolutePath);				
				database.execSQL("Delete From chapterRecord where AbsoluteFileName='"+ SqlEscape.escape(AbsolutePath) +"';");
			} catch (Exception e) {
				return re;
			}			
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;			
	}
	
	/**
	 * A null ChapterName hides every histroy row for the path. Otherwise only that chapter's rows
	 * are hidden.
	 */
	public final boolean markChapterHistoryDeleted(String AbsolutePath, String ChapterName) {
		boolean re = false;
		if (database != null) {
			try {
				AbsolutePath = StorageUtils.toRelativePath(AbsolutePath);
				
				if(ChapterName != null)
					database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='"+ SqlEscape.escape(AbsolutePath) +
							"' and ChapterName='"+ SqlEscape.escape(ChapterName) +"';");
				else
					database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='"+ SqlEscape.escape(AbsolutePath) +"';");	
			} catch (Exception e) {
				return re;
			}			
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;		
	}

	/**
	 * 更新阅读时间
	 */
	public final boolean updateReadTime(String AbsoluteFileName, String charpter){
		boolean re = false;
		if (database != null){
			try	{
				if(!new ResourceTag(AbsoluteFileName).isValid())
					AbsoluteFileName = StorageUtils.toRelativePath(AbsoluteFileName);
				if(charpter != null)
					database.execSQL("update histroy Set ReadTime = "+ System.currentTimeMillis() +" , NewUpDate = 1, LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='"+ SqlEscape.escape(AbsoluteFileName) +
							"' and ChapterName='"+ SqlEscape.escape(charpter) +"';");
				else
					database.execSQL("update histroy Set ReadTime = "+ System.currentTimeMillis() +" , NewUpDate = 1, LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='"+ SqlEscape.escape(AbsoluteFileName) +"';");
			} catch (Exception e){
				return re;
			}
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}			
		return re;
	}       

	/**
	 * 更新阅读进度
	 */
	public final boolean updateReadProgress(String AbsoluteFileName, String charpter, int index, int percent){
		boolean re = false;
		if (database != null){
			try {		
				if(!new ResourceTag(AbsoluteFileName).isValid())
					AbsoluteFileName = StorageUtils.toRelativePath(AbsoluteFileName);
				if(charpter != null)
					database.execSQL("update histroy Set ReadTime = "+ System.currentTimeMillis() +", ChapterIndex = "+ index +", ChapterName = '"+ SqlEscape.escape(charpter) +"', MarkPlace = '"+ SqlEscape.escape(charpter) +"', "
							+ "NewUpDate = 1 , Percentum = "+percent+ ", LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='"+ SqlEscape.escape(AbsoluteFileName) +"';");
				else
					database.execSQL("update histroy Set ReadTime = "+ System.currentTimeMillis() +", ChapterIndex = "+ index +", ChapterName = '"+ SqlEscape.escape(charpter) +"', MarkPlace = '"+ SqlEscape.escape(charpter) +"', "
							+ "NewUpDate = 1 , Percentum = "+percent+ ", LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='"+ SqlEscape.escape(AbsoluteFileName) +"';");
			} catch (Exception e){
				return re;
			}
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;
	}
	
	/**
	 * 查询所有未删除阅读历史的cursor
	 */
	public final Cursor queryActiveHistory()
	{
		Cursor re = null;
		try{
			re = database.rawQuery("SELECT * FROM histroy Where deleteFlag = 0 ", null);
		}catch (Exception e){}
		return re;		
	}
	/**
	 * 查询所有阅读历史的cursor
	 */
	public final Cursor queryAllHistory()
	{
		Cursor re = null;
		try{
			re = database.rawQuery("SELECT * FROM histroy", null);
		}catch (Exception e){}
		return re;		
	}
	
	/**
	 * Returns deleted and active notes alike, grouped by file through the ordering.
	 */
	public final Cursor queryAllNotes() {
		Cursor re = null;
		try{
			re = database.rawQuery("SELECT * FROM BookNote Order By AbsoluteFileName",null);
		}catch (Exception e){}	
		return re;		
	}
	
	/**
	 * Ascending unless desc is true. Timestamps written by datetime('now','localtime') are
	 * "YYYY-MM-DD HH:MM:SS" text, so comparing them as strings follows time order.
	 */
	public final Cursor queryHistorySorted(boolean desc) {
		Cursor re = null;
		try {
			String sql = " Order By LastReadTime ";
			if(desc)
				sql += " DESC ";
			re = database.rawQuery("SELECT * FROM histroy Where deleteFlag = 0"+ sql, null);
		} catch (Throwable itr) {}				
		return re;			
	}
	
	/**
	 * 置所有阅读记录删除标志
	 */
	public final boolean markAllHistoryDeleted()
	{
		try{
			database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime');");	
		}catch (Exception e){
			return false;
		}
		AppUtils.markHistoryChanged(ApplicationInit.appContext);
		return true;
	}
	
	/**
	 * Reports true, meaning missing, when the handle is null or no active row exists for the
	 * relative path. re is cleared before the query, so a failing query reports "present".
	 */
	public final boolean isHistoryMissing(String sisPath) {
		boolean re = true;
		if (database != null){
			re = false;
			Cursor cursor = null;
			try{
				sisPath = StorageUtils.toRelativePath(sisPath);	
				cursor = database.rawQuery("select * from histroy where deleteFlag = 0 And AbsoluteFileName='"+ SqlEscape.escape(sisPath) +"';", null);					
				if (cursor.getCount()==0){
					re = true;
				}
			}catch (Exception e){
				Logger.error(e);
			}finally{
				closeCursor(cursor);
			}
		}
		return re;			
	}
	
	/**
	 * Closes the handle but keeps the field, so isOpen turns false and a later openDatabase
	 * reopens the file.
	 */
	public final void close() {
		if (database != null) {
			if(database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					Logger.verbose(e);
				}
			}
		}
	}
		
	/**
	 * Accepts null or already-closed cursors. Any error from close is logged and swallowed.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.verbose(e);
			}
		}
	}	

	/**
	 * Always converts to a relative path, even for paths ResourceTag would accept. Errors are
	 * logged and give null.
	 */
	public final Cursor queryHistory(String path) {
		Cursor re = null;
		if(database != null ) {
			try {
				path = StorageUtils.toRelativePath(path);
				re = database.rawQuery("select * from histroy where deleteFlag = 0 And  AbsoluteFileName='"+ SqlEscape.escape(path) +"';", null);
			} catch (Exception e) {Logger.debug(e);}
		}
		return re;
	}

	/**
	 * 查询指定文档章节的阅读记录
	 */
	public final Cursor queryHistoryByChapter(String path, String title) {
		Cursor re = null;
		if (database != null) {
			if (title == null) {
				re = queryHistory(path);
			} else {
				try {
					path = StorageUtils.toRelativePath(path);
					re = database.rawQuery("select * from histroy where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(path) + "' and ChapterName='"+ SqlEscape.escape(title).trim() + "';", null);
				} catch (Exception e) {}
			}
		}
		return re;
	}
	
	/**
	 * With the column order in the CREATE statement above (AbsoluteFileName, MarkPlace,
	 * MarkExcursion, SectOffset), index 3 of SELECT * is SectOffset. Only the first active row is
	 * read, and no row gives 0. There is no handle check or try, so a query error propagates to
	 * the caller.
	 */
	public final int getSectOffset(String path) {
		path = StorageUtils.toRelativePath(path);		
		Cursor cursor = database.rawQuery("select * from histroy where deleteFlag = 0 And AbsoluteFileName='"+ SqlEscape.escape(path) +"';", null);
		int offset = 0;
		if(cursor != null) {
			if(cursor.moveToFirst())
	    		offset = cursor.getInt(3);
	    	cursor.close();
		} else if(cursor != null)
	    	cursor.close();
		return offset;		
	}	
	
	/**
	 * Returns at most one item, the active row with the largest ReadTime. The result is an empty
	 * list when no rows are active and null when the handle is null or any error occurs. The
	 * column reads reverse saveBookmark's mapping: ChapterIndex→setRowId, url→setCoverPath and
	 * BookID→setBookPath.
	 */
	public final ArrayList<HistoryItem> getLastReadHistory() {
		if (database == null)
			return null;
		try {
			ArrayList<HistoryItem> re = null;

			Cursor cursor = database.rawQuery("select AbsoluteFileName,MarkPlace,MarkExcursion,"
				+ "SectOffset,Percentum,ChapterName,BookID,ReadTime,ChapterIndex,url "
				+ "from histroy Where deleteFlag = 0 Order By ReadTime DESC limit 0,1", null);
			
	    	if(cursor != null){
	    		cursor.moveToFirst();

	    		re = new ArrayList<HistoryItem>();
	    		int len = cursor.getCount();
	    		// The clamp limits the loop to one pass, matching "limit 0,1".
	    		len = len > 0 ? 1 : 0;
	    		for(int i =0; i < len; ++i) {
	    			HistoryItem 	item = new HistoryItem();

	    			item.setBookName(cursor.getString(0));
	    			item.setContentSnap(cursor.getString(1));
	    			item.setMarkExcursion((long)cursor.getInt(2));
	    			item.setSectOffset(cursor.getInt(3));
	    			item.setPercent(cursor.getInt(4));
	    			item.setChapterName(cursor.getString(5));
	    			item.setBookPath(cursor.getString(6));
	    			// Column 7, ReadTime, is selected but never copied, so the item's read timer
	    			// is left unset.
	    			item.setRowId(cursor.getInt(8));
	    			item.setCoverPath(cursor.getString(9));

	    			cursor.moveToNext();
	    			re.add(item);
	    		}
	    		cursor.close();
	    	}
	    	
			return re;			
		} catch (Throwable itr) {}
		
		return null;			
	}
	
	/**
	 * Fills the caller's map with one PageMark per active row. pmi.title gets AbsoluteFileName,
	 * pmi.path gets BookID and pmi.time gets ReadTime. Rows come newest first, so a later put for
	 * the same key overwrites it with an older entry. For example, two rows with BookID "12" and
	 * ReadTime 200 then 100 leave the entry with 100. Returns false on a null handle or any error.
	 */
	public final boolean loadHistoryMap(HashMap<String,PageMark> hp) {
		if(database != null) {
	    	try {
	    		Cursor cursor = database.rawQuery("select AbsoluteFileName,BookID,ReadTime from histroy Where deleteFlag = 0 Order By ReadTime DESC ", null);
	    		if(cursor != null) {
	    			cursor.moveToFirst();	    		
	    			int len = cursor.getCount();
	    			for (int i = 0; i < len; ++i) {
	    				PageMark pmi = new PageMark();
	    				pmi.title = cursor.getString(0);
	    				pmi.path = cursor.getString(1);
	    				pmi.time = cursor.getLong(2);	    				
	    				cursor.moveToNext();
	    				// A BookID that is empty or "0" counts as a local book, so that entry is
	    				// keyed by file path instead.
	    				if(!TextUtils.isEmpty(pmi.path) && !pmi.path.equals("0")) {
	    					hp.put(pmi.path, pmi);//book_id, item
	    				} else {
	    					hp.put(pmi.title, pmi);//非联网书籍用AbsoluteFileName属性
	    				}
	    			}
	    			cursor.close();
	    			return true;
	    		}
	    	} catch (Throwable tr){}
		}
    	return false;
	}
	
	/**
	 * BookID is bound as a query parameter rather than concatenated. Only the first active match
	 * is returned. ChapterIndex→setRowId and offset→setChapterIndex reverse the bookmark mapping.
	 * The result is null when nothing matches or on error.
	 */
	public final HistoryItem getBookmarkByBookId(String book_id){
		HistoryItem re = null;
    	if(database != null) {
    		Cursor cursor = null;
			try{
				cursor = database.rawQuery("select MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName,ReadTime, ChapterIndex, offset, AbsoluteFileName " +
						"from histroy where deleteFlag = 0 And BookID=?", new String[] { book_id });
								
				if (cursor != null)	{
					if(cursor.getCount()>0){
						cursor.moveToFirst();
						re = new HistoryItem();
						re.setBookName(cursor.getString(8));
						re.setContentSnap(cursor.getString(0));
						re.setMarkExcursion((long)cursor.getInt(1));
		    			re.setSectOffset(cursor.getInt(2));
		    			re.setPercent(cursor.getInt(3));
		    			re.setChapterName(cursor.getString(4));
		    			re.setLastReadTimer(cursor.getLong(5));
		    			re.setRowId(cursor.getInt(6));
		    			re.setChapterIndex(cursor.getInt(7));
					}
				}					
			}catch (Throwable e){
				Logger.error(e);
				re = null;
			} finally {
				closeCursor(cursor);
			}
    	}
		return re;
	}
	
	/**
	 * Counts every histroy row, including soft-deleted ones. A closed or null handle, or a
	 * failure, gives 0.
	 */
	public final int countHistory(){
		int re = 0;
		if (database != null && database.isOpen()){
			Cursor cursor = null;
			try{
				cursor = database.rawQuery("select count(*) from histroy", null);	
				if (cursor != null && cursor.getCount() == 1){
					cursor.moveToFirst();	
					re = cursor.getInt(0);
				}			
			}catch (Throwable e){
				Logger.error(e);
			} finally{
				closeCursor(cursor);
			}
		}
		return re;		
	}
	
    /**
     * Looks up the relative form of filePath with a bound parameter, but puts the caller's
     * original filePath into the item's book name. The field mapping matches getBookmarkByBookId.
     */
    public final HistoryItem getHistoryByPath(String filePath){
    	HistoryItem item = null;
    	if(database != null) {
    		Cursor cursor = null;
			try{
				String relativePath = StorageUtils.toRelativePath(filePath);

				cursor = database.rawQuery("select MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName,ReadTime, ChapterIndex, offset from "
						+"histroy where deleteFlag = 0 And AbsoluteFileName=?", new String[] {relativePath});
								
				if (cursor != null)	{
					if(cursor.getCount()>0){
						cursor.moveToFirst();
						item = new HistoryItem();
						item.setBookName(filePath);
						item.setContentSnap(cursor.getString(0));
						item.setMarkExcursion((long)cursor.getInt(1));
		    			item.setSectOffset(cursor.getInt(2));
		    			item.setPercent(cursor.getInt(3));
		    			item.setChapterName(cursor.getString(4));
		    			item.setLastReadTimer(cursor.getLong(5));
		    			item.setRowId(cursor.getInt(6));
		    			item.setChapterIndex(cursor.getInt(7));
					}
				}					
			}catch (Throwable e){
				Logger.error(e);
				item = null;
			} finally {
				closeCursor(cursor);
			}
    	}    	
		return item;    	
    }

	/**
	 * 查询指定章节阅读的记录
	 */
	public final Cursor queryChapterRecords(String book_id, int index) {
		
		Cursor re = null;
		if (database != null){
			try {
				re = database.rawQuery("select * from chapterRecord where BookId='"+ SqlEscape.escape(book_id).trim() +"' and ChapterIndex="+index+";", null);
			} catch (Exception e) 
			{
			}
		}
		return re;
	}
	
	/**
	 * 查询指定文档的章节记录
	 */
	public final Cursor queryChapterRecordsByPath(String path) {
		Cursor re = null;
		if (database != null){
			try	{				
				path = StorageUtils.toRelativePath(path);
				re = database.rawQuery("select * from chapterRecord where AbsoluteFileName='"+ SqlEscape.escape(path) +"';", null);
			} catch (Exception e){}
		}
		return re;
	}
	
	/**
	 * Only active type 0 rows; the ID is escaped and trimmed.
	 */
	public final Cursor queryBookHistory(String book_id){
		Cursor re = null;
		if (database != null){
			try {			
				re = database.rawQuery("select * from histroy where deleteFlag = 0  And type = 0 And BookID = '"+ SqlEscape.escape(book_id).trim() +"' ;", null);
			} catch (Exception e)
			{
			}
		}
		return re;		
	}	
	
	/**
	 * Selects active type 0 rows whose url is set, newest first. bookids is placed inside IN ( )
	 * as given, so it must already be a SQL list such as '12','34'. An empty value drops the
	 * BookID filter entirely.
	 */
	public final Cursor queryOnlineHistory(String bookids) {
		Cursor re = null;
		if (database != null) {
			try {
				String sql = " Select * from histroy WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) And type = 0";
				if(!TextUtils.isEmpty(bookids))
					sql += " And BookID in (" + bookids + ")";
				sql += " Order By LastReadTime DESC";
				re = database.rawQuery(sql, null);
			} catch (Exception e) {}
		}
		return re;			
	}
	
	/**
	 * 查询指定文档阅读的笔记
	 */
	public final Cursor queryNotes(String path, String book_id, String url) {
		
		Cursor re = null;
		if(database != null ) {
			try {
				if(url == null || url.equals(""))
				{
					if (!new ResourceTag(path).isValid())
						path = StorageUtils.toRelativePath(path);
					re = database.rawQuery("select * from BookNote where deleteFlag = 0 And AbsoluteFileName='"+ SqlEscape.escape(path) +"';", null);
				}
				else
				{
					if(StringUtils.isEmpty(book_id))
						book_id = AppUtils.getBookIdFromUrl(url);					
					re = database.rawQuery("select * from BookNote where deleteFlag = 0 And BookId = '"+ SqlEscape.escape(book_id) +"';", null);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return re;
	}
	
	/**
	 * 查询指定文档阅读的某章节笔记
	 */
	public final Cursor queryNotesByChapter(String path, String book_id, String url, int index, String title) {
		
		Cursor re = null;
		if(database != null ) {
			try {
				if (!new ResourceTag(path).isValid())
					path = StorageUtils.toRelativePath(path);
				
				if(url == null || url.equals(""))
				{
					if(path.toLowerCase().endsWith(".ndz") || path.toLowerCase().endsWith(".rar")) {
						re = database.rawQuery("select * from BookNote where deleteFlag = 0 And AbsoluteFileName='"+ SqlEscape.escape(path) +
								"' And ChapterName = '"+ SqlEscape.escape(title) + "';", null);
					} else if(path.toLowerCase().endsWith(".chm") || path.toLowerCase().endsWith(".epub") || path.toLowerCase().endsWith(".zip")) {
						re = database.rawQuery("select * from BookNote where deleteFlag = 0 And AbsoluteFileName='"+ SqlEscape.escape(path) +
								"' And ChapterIndex = "+ index + ";", null);
					}
					else
						re = database.rawQuery("select * from BookNote where deleteFlag = 0 And AbsoluteFileName='"+ SqlEscape.escape(path) +"';", null);
				}				
				else {
					re = database.rawQuery("select * from BookNote where deleteFlag = 0 And BookId = '"+ SqlEscape.escape(book_id) +
							"' And ChapterIndex = "+ index + ";", null);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return re;
	}	
	
	/**
	 * 删除笔记
	 */
	public final boolean deleteNote(int id) {
		boolean re = false;
		if (database != null){
			try{
				database.execSQL("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where id = "+ id +";");
				re = true;	
			}catch (Exception e){}			
		}
		return re;		
	}
	
	/**
	 * Hard delete. A book_Id that is non-empty and not "0" selects online notes by BookID, chapter
	 * index and start location. Otherwise notes are matched by AbsoluteFileName exactly as passed,
	 * with no relative-path conversion. The ID and path are bound as parameters.
	 */
	public final boolean deleteNotesByLocation(String book_Id, String AbsoluteFileName, int index, long nBeginLocate) {
		boolean re = false;
		if (database != null){
			try{
				if(!StringUtils.isEmpty(book_Id) && !book_Id.equals("0"))//联网
					database.execSQL("DELETE FROM BookNote where BookID = ? AND ChapterIndex = "+ index +
							" AND noteBeginLocation = "+ nBeginLocate +";", new Object[] { book_Id });
				else
					database.execSQL("DELETE FROM BookNote where AbsoluteFileName = ? AND noteBeginLocation = "+ nBeginLocate +";",
							new Object[] { AbsoluteFileName });//非联网
				re = true;	
			}catch (Exception e){}			
		}
		return re;			
	}	
	
	/**
	 * 批量删除笔记
	 */
	public final boolean markNotesDeletedByIds(String ids) {
		boolean re = false;
    	if (!ids.equals("") && database != null) {
    		try{
    			database.execSQL("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where id In (" +  ids + ");");    	            	    			
    			re = true; 
    		}catch (Exception e){}
    	}
    	return re;        	
	}	
	
	/**
	 * 更新备注内容
	 */
	public final boolean updateNoteContent(ReadRecord sis) {
		boolean re = false;
    	if (database != null && sis != null) {
    		try{
    			database.execSQL(" Update BookNote Set noteContent = '" + SqlEscape.escape(sis.getLocation()) + "' , LastReadTime = datetime('now', 'localtime')  Where id = "+ sis.getFlag() + ";");   	    			
    			re = true; 
    		}catch (Exception e){}
    	}
    	return re;        	
    }
	
    /**
     * getColor goes to color and getId selects the row. Unlike updateNoteContent, LastReadTime is
     * not refreshed.
     */
    public final boolean updateNoteColor(ReadRecord sis) {
    	boolean re = false;
    	if (database != null && sis != null) {
    		try{
    			database.execSQL(" Update BookNote Set color = "+ sis.getColor() +	" Where id = "+ sis.getId() + ";");
    			re = true; 
    		}catch (Exception e){}
    	}
    	return re;                
    }
    
	/**
	 * 根据笔记ID来查询笔记
	 */
	public final Cursor queryNotesByIds(String ids) {
		Cursor re = null;
		try{
			re = database.rawQuery(" SELECT * FROM BookNote where deleteFlag = 0 And id In" +
					"("+ SqlEscape.escape(ids) +");", null);
		} catch(Exception e){Logger.error(e);}
		return re;		
	}
	
	/**
	 * Active rows for one book and one type. A null handle is caught and logged, and the method
	 * returns null.
	 */
	public final Cursor queryBookHistoryByType(String book_id, int type) {
		Cursor re = null;
		try{
			re = database.rawQuery(" SELECT * FROM histroy where deleteFlag = 0  And type = "+ type +" And BookId = '" +
					SqlEscape.escape(book_id).trim() +"' ;", null);   
		} catch(Exception e){Logger.error(e);}		
		return re;			
	}
	
	/**
	 * Treats a row as a local file when its path starts with StorageUtils.internalDir,
	 * StorageUtils.externalDir or "/sdcard". A null or closed handle leaves the result null.
	 */
	public final Cursor queryLocalHistory() {
		Cursor re = null;
		try{
			if(database != null && database.isOpen())
			re = database.rawQuery(" SELECT *  FROM histroy where deleteFlag = 0 And (AbsoluteFileName Like '"+ StorageUtils.internalDir +
					"%'  Or AbsoluteFileName Like '"+ StorageUtils.externalDir + "%' Or AbsoluteFileName Like '/sdcard%' );", null);   
		} catch(Exception e){Logger.error(e);}		
		return re;			
	}	
	
	/**
	 * Soft-deletes rows matching both type and bookId, which is the same selection
	 * queryBookHistoryByType reads.
	 */
	public final boolean markHistoryDeletedByType(int type, String bookId) {
		boolean re = false;
		if (database != null) {
			try {
				database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where type =" + type + " and bookId = '"+ SqlEscape.escape(bookId) +"';");
			} catch (Exception e) {Logger.debug(e);return re;}			
			AppUtils.markHistoryChanged(ApplicationInit.appContext);
			re = true;
		}
		return re;			
	}
	
	/**
	 * True only when the handle exists and SQLite reports it open. It turns false after close().
	 */
	public final boolean isOpen() {
		if(database != null && database.isOpen())
			return true;
		return false;
	}
}
