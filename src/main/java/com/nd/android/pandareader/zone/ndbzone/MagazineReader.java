/*
 * Works out which online magazine and chapter to open from a Bundle, then starts the chapter-list
 * download. That download's handler, ChapterLoaderHandler, opens the text viewer. loadChapter
 * calls prepareData, which resolves the magazine id and name from a stored book id, then a
 * serialized BookInfo, then an encoded path. It then finds or creates the local book record and
 * restores the reading position from history. The loader handlers read this object's package
 * fields directly, so prepareData must finish before the download starts.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.parser.ndb.layer.BookMeta;
import com.nd.android.wscc.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class MagazineReader {
  String bookId;
  long magazineId;
  String magazineName;
  int currentChapter;
  int lastChapter;
  long location;
  int sectionIndex;
  int chapterCount;
  MagazinePageLoader loader = new ChapterLoaderHandler(this);
  List<String> chapterNames;
  Activity activity;
  Bundle args;
  /**
   * Activity to close after a new viewer starts. ChapterLoaderHandler schedules
   * MagazineFinishHandler when this is set.
   */
  static Activity finishTarget;
  /**
   * Mode 0 restores the last saved position. Mode 1 keeps the position only for the chapter
   * already set.
   */
  int openMode;
  /**
   * Negative starting values mean no saved offset. The viewer receives offsets only when one of
   * them is at least 0.
   */
  int sectOffset = -2;
  int actualOffset = -1;

  public MagazineReader(Activity activity, Bundle args) {
    this.activity = activity;
    this.args = args;
  }

  public final void loadChapter() {
    // -1 marks the chapter as unknown so a value from an earlier call is not reused. It becomes 0
    // if prepareData finds none.
    this.currentChapter = -1;
    if (!prepareData()) {
      if ((this.activity != null) && ((this.activity instanceof BaseActivity))) {
        ((BaseActivity) this.activity).hideWaiting();
      }
      return;
    }
    if (this.currentChapter == -1) {
      this.currentChapter = 0;
    }
    this.loader.setPageBaseFromPosition(this.currentChapter);
    this.loader.setEntityId(this.magazineName);
    this.loader.setActionUrl(this.args.getString("key_primeval_url"));
    this.loader.startChapterDownload(this.magazineId, 100);
  }

  private boolean prepareData() {
    this.bookId = this.args.getString("bookId");
    if (this.bookId != null) {
      BookMeta book = EzineDatabase.getBookByCondition(this.activity.getBaseContext(), this.bookId);
      if (book != null) {
        ResourceTag tag = new ResourceTag(book
                .getCategory());
        // Only tags of type 201 identify a magazine. For other stored books, bookId is cleared so
        // the record is looked up again by path below.
        if (tag.getType() == 201) {
          this.magazineId = tag.getValue();
          this.magazineName = tag.getPayload();
          if (this.openMode == 0) {
            // In mode 0, the stored book's word count field serves as the saved chapter index.
            this.currentChapter = book.getWordCount();
          }
        } else {
          this.bookId = null;
        }
      }
    }
    if (this.magazineId <= 0L) {
      BookInfo bookInfo = (BookInfo) this.args.getSerializable("magazine");
      if (bookInfo != null) {
        this.magazineId = AppUtils.getIntValue(bookInfo.getTitle(), 0);
        this.magazineName = bookInfo.getAvailableSource();
      }
    }
    if (this.magazineId <= 0L) {
      // The absolutePath string is the last source. Its start page, offset and end page become the
      // chapter, location and sectOffset.
      String absolutePath = this.args.getString("absolutePath");
      ResourceTag tag = new ResourceTag(absolutePath);
      if (tag.getType() == 201) {
        this.magazineId = tag.getValue();
        this.magazineName = tag.getPayload();
        this.currentChapter = tag.getStartPage();
        this.location = tag.getOffset();
        this.sectOffset = tag.getEndPage();
      }
    }
    if (this.magazineId > 0L) {
      if (this.bookId == null) {
        // The trimmed name is encoded with the id into a type-201 path that keys the local book
        // record.
        this.magazineName = this.magazineName == null ? null : this.magazineName.trim();
        String path = ResourceTag.format(201, this.magazineId, this.magazineName);
        BookMeta book = EzineDatabase.getBookByPath(this.activity.getBaseContext(), path);
        if (book != null) {
          this.bookId = book.getTitle();
          // History is read only when no chapter is known yet and the mode is 0. Column 9 gives
          // the chapter, and column 15 gives the offset, which is used only for opentype 0.
          if ((this.currentChapter < 0) && (this.openMode == 0)) {
            FavoriteDatabase favoriteDb = new FavoriteDatabase();
            Cursor cursor = null;
            try {
              favoriteDb.openDatabase();
              cursor = favoriteDb.queryBookHistoryByType(String.valueOf(this.magazineId), 2);
              if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                String historyPath = cursor.getString(0);
                int savedChapter = cursor.getInt(9);
                ResourceTag historyTag = new ResourceTag(historyPath);
                if (historyTag.getType() == 201) {
                  this.currentChapter = savedChapter;
                  int openType = this.args.getInt("opentype", 0);
                  if (openType == 0)
                    this.actualOffset = cursor.getInt(15);
                } else {
                  this.currentChapter = book.getWordCount();
                }
              } else {
                this.currentChapter = book.getWordCount();
              }
            } catch (Exception e) {
              Logger.error(e);
            } finally {
              if (cursor != null)
                cursor.close();
              favoriteDb.close();
            }
          }
        } else {
          // No local record exists yet, so one is saved with today's date (formatted by
          // date_format) and chapter 0. Its returned id becomes bookId.
          book = new BookMeta();
          book.setCoverUrl(this.magazineName);
          book.setCategory(path);
          book.markLoaded();
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(new Date());
          book.setSubject(DateFormat.format(this.activity.getString(R.string.date_format), calendar).toString());
          book.setWordCount(0);
          this.bookId = EzineDatabase.saveBook(this.activity, book);
          // Here history is read in mode 0 even if a chapter is already known. With no history,
          // the chapter found earlier is kept.
          if (this.openMode == 0) {
            FavoriteDatabase favoriteDb = new FavoriteDatabase();
            Cursor cursor = null;
            try {
              favoriteDb.openDatabase();
              cursor = favoriteDb.queryBookHistoryByType(String.valueOf(this.magazineId), 2);
              if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                String historyPath = cursor.getString(0);
                int savedChapter = cursor.getInt(9);
                ResourceTag historyTag = new ResourceTag(historyPath);
                if (historyTag.getType() == 201) {
                  this.currentChapter = savedChapter;
                  int openType = this.args.getInt("opentype", 0);
                  if (openType == 0)
                    this.actualOffset = cursor.getInt(15);
                } else {
                  this.currentChapter = book.getWordCount();
                }
              }
            } catch (Exception e) {
              Logger.error(e);
            } finally {
              FavoriteDatabase.closeCursor(cursor);
              favoriteDb.close();
            }
          }
        }
        // A numeric ndaction_chapter_index overrides everything above, sets sectOffset to the same
        // chapter and resets location to 0.
        String chapterIndex = this.args.getString("ndaction_chapter_index");
        if (NumberParser.isNumeric(chapterIndex)) {
          this.currentChapter = Integer.parseInt(chapterIndex);
          this.sectOffset = this.currentChapter;
          this.location = 0L;
        }
      }
    }
    // The magazine id is the only success test; a missing bookId or chapter does not fail it.
    return this.magazineId > 0L;
  }
}
