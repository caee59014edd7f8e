/*
 * Opens one entry of a compressed archive in a viewer chosen by that entry's suffix. The entry can
 * be requested from a file browser, a favorite or a history record. Each open method lists the
 * archive's entries, keeps those with an image, text or HTML suffix, sorts them by name and finds
 * the index of the requested entry. Text and HTML entries go to TextViewerActivity with a reading
 * position, images go to VipImage, and history rows are written to FavoriteDatabase along the way.
 * The callback fires only after an image is opened, and hasRecords reports whether any history
 * rows exist.
 */
package com.nd.android.pandareader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.browser.sort.FileNameComparator;
import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileOpener {
	/**
	 * Resolves the archive from fileName, builds the entry lists and launches the viewer picked by
	 * the suffix of chapterName. If that suffix matches none of the text, HTML or image lists,
	 * nothing is launched. Reading positions for text and HTML come from the history row stored
	 * for this archive and chapter.
	 */
	public static void openArchiveFile(Activity activity, String fileName,
			String chapterName, OpenCallback callback) {
		// Uses the external copy when one exists there, otherwise the internal path; if the chosen
		// path is null, the caller's fileName is used as given.
		StorageLocation location = StorageUtils.chooseStorage(fileName,0);
        String path;
        if (location.existsInExternal) {
            path = location.externalPath;
        } else{
            path = location.internalPath;
        }
        
		if (path == null) {
			path = fileName;
		}

		CompressFile compressFile = CompressFileFactory.createCompressFile(path);

		List<FileItem> fileFilterList = new ArrayList<FileItem>();
		ArrayList<String> filePathList = new ArrayList<String>();

		// fileList holds every entry name and is passed to the viewer unfiltered, while
		// fileImageList feeds the filtered, browsable list. If either is null the method returns
		// without opening anything.
		ArrayList<String> fileList = compressFile.listEntries();
		ArrayList<String> fileImageList = compressFile.getImageNames();
		if (fileList == null || fileImageList == null) {
			return;
		}

		// Sorted with the same FileNameComparator that is later applied to the filtered list.
		Collections.sort(fileList, new FileNameComparator(activity));

		Drawable icon;
		// Only entries whose name ends with an image, text or HTML suffix get an icon and a
		// FileItem; others are dropped. The mark keeps the entry's index in fileImageList from
		// before sorting.
		for (int i = 0; i < fileImageList.size(); i++) {
			String entryName = fileImageList.get(i);
					
			icon = null;
			if (AppUtils.endsWithResourceSuffix(entryName,R.array.fileEndingImage)) {
				icon = activity.getResources().getDrawable(R.drawable.image);
			} else if (AppUtils.endsWithResourceSuffix(entryName,R.array.fileEndingText)) {
				icon = activity.getResources().getDrawable(R.drawable.text);
			} else if (AppUtils.endsWithResourceSuffix(entryName,R.array.fileEndingHTML)) {
				icon = activity.getResources().getDrawable(R.drawable.html);
			}

			if (icon != null) {
				String entryAbsolutePath = entryName;
				FileItem fileItem = new FileItem(icon, entryName,entryAbsolutePath);
				fileItem.setMark(i);
				fileFilterList.add(fileItem);
			}
		}

		Collections.sort(fileFilterList, new FileNameComparator(activity));
		// Stays -1 when no filtered entry matches chapterName; if several match, the last index
		// wins.
		int filePosition = -1;

		for (int i = 0; i < fileFilterList.size(); i++) {
			// filePathList keeps names as stored in the archive, before any slash conversion and
			// in sorted order, so filePosition indexes into it.
			filePathList.add(fileFilterList.get(i).getName());
			String tmp = fileFilterList.get(i).getName(); //文件标各式为[\]
			// When chapterName has no backslash, backslashes in the entry name become forward
			// slashes before comparing, so entry a\b.txt matches chapter a/b.txt. When chapterName
			// does contain one, both are compared unchanged.
			if (!chapterName.contains("\\")){
				tmp = tmp.replaceAll("\\\\", "/");
			}
			if (tmp.equals(chapterName)){
				filePosition = i;
			}
		}
		
		if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingText)) {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");//标记文件来源
			// absolutePath is the resolved storage path, while compressFileAbsolutePath keeps the
			// caller's fileName.
			bundle.putString("absolutePath", path);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", fileName);
			if (chapterName != null) {
				FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
				favoriteDatabase.openDatabase();
				// Columns 2, 3 and 15 of the first matching history row become location,
				// sectOffset and actualOffset; with no row, those keys are left out of the bundle.
				Cursor cursor = favoriteDatabase.queryHistoryByChapter(fileName, chapterName);
				
				if (cursor.getCount()>0) {
					cursor.moveToFirst();
					bundle.putLong("location", cursor.getLong(2));
					bundle.putInt("sectOffset", cursor.getInt(3));
					bundle.putInt("actualOffset", cursor.getInt(15));
				}
				
				cursor.close();
				favoriteDatabase.close();
			}
			bundle.putInt("filePosition", filePosition);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", fileList);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			
		} else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingHTML)) {
			// Unlike the text branch, the database work here sits in try/finally. Failures are
			// only logged and the viewer still opens, and a history row for the chapter is saved
			// after the old position is read.
			FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");//标记文件来源
			bundle.putString("absolutePath", path);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", fileName);

			if (chapterName != null) {
				Cursor cursor = null;
				try {
					favoriteDatabase.openDatabase();
					cursor = favoriteDatabase.queryHistoryByChapter(fileName, chapterName);
					
					if (cursor != null &&  cursor.getCount()>0) {
						cursor.moveToFirst();
						bundle.putLong("location", cursor.getLong(2));
						bundle.putInt("sectOffset", cursor.getInt(3));
						bundle.putInt("actualOffset", cursor.getInt(15));
					}

					// The cursor is closed before saveHistory runs on the same database; the
					// database itself is closed in finally even when the query throws.
					if (cursor != null && cursor.isClosed() != true) {
						cursor.close();
					}
					// The query runs before this save, so the bundle carries values from the row
					// as it stood before this call.
					favoriteDatabase.saveHistory(fileName, "", 0, chapterName);
				} catch (Exception ex) {
					Logger.error(ex);
				} finally {
					favoriteDatabase.close();
				}
			}
			bundle.putInt("filePosition", filePosition);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", fileList);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			
		} else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingImage)) {
			// Image branch: records the chapter in history with 100 as the third argument, then
			// hands VipImage a path under the temp directory.
			FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
			favoriteDatabase.saveHistory(fileName, "", 100,
					chapterName);
			favoriteDatabase.close();

			Intent intent = new Intent(activity, VipImage.class);

			Bundle bundle = new Bundle();
			// The entry is extracted only when no copy resolves under /temp/ yet. If extraction
			// fails, a toast is shown and the method returns without starting the viewer or
			// calling the callback.
			if (StorageUtils.resolveExistingPath("/temp/" + chapterName) == null) {
				try {
					compressFile.extractEntry(chapterName, true);
						
				} catch (Exception e) {
					Toast.makeText(activity,activity.getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
					return;
				}
			}
			// The image path is the resolved temp directory with the chapter name appended.
			bundle.putString("absolutePath",StorageUtils.resolveExistingPath("/temp/") + chapterName);
			bundle.putBoolean("isFromHistory", true);
			bundle.putString("chapterName", chapterName);
			bundle.putString("from", "RARBrowser");
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", fileList);
			bundle.putInt("filePosition", filePosition);
			bundle.putString("compressFileAbsolutePath", fileName);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// onOpened is called only on this branch, after startActivity.
			callback.onOpened();
		}
	}


	/**
	 * Same flow as openArchiveFile, except that the archive path and chapter come from
	 * favoriteItem and are used directly, with no storage lookup. The text and HTML viewers get
	 * getLastRead as location, getProgress as sectOffset and getFileType as actualOffset.
	 */
	public static void openFavorite(Context mContext,
			FavoriteItem favoriteItem, OpenCallback callback) {
		
	String fileName = favoriteItem.getFilePath();
	String chapterName = favoriteItem.getChapterName();
	CompressFile compressFile = CompressFileFactory.createCompressFile(fileName);

	List<FileItem> fileFilterList = new ArrayList<FileItem>();
	ArrayList<String> filePathList = new ArrayList<String>();

	ArrayList<String> fileList = compressFile.listEntries();
	ArrayList<String> fileImageList = compressFile.getImageNames();
	if (fileList == null || fileImageList == null) {
		return;
	}

	Collections.sort(fileList, new FileNameComparator(mContext));

	Drawable icon;
	for (int i = 0; i < fileImageList.size(); i++) {
		String entryName = fileImageList.get(i);
		
		icon = null;
		if (AppUtils.endsWithResourceSuffix(entryName,R.array.fileEndingImage)) {
			icon = mContext.getResources().getDrawable(R.drawable.image);
		} else if (AppUtils.endsWithResourceSuffix(entryName,R.array.fileEndingText)) {
			icon = mContext.getResources().getDrawable(R.drawable.text);
		} else if (AppUtils.endsWithResourceSuffix(entryName,R.array.fileEndingHTML)) {
			icon = mContext.getResources().getDrawable(R.drawable.html);
		}

		if (icon != null) {
			String entryAbsolutePath = entryName;
			FileItem fileItem = new FileItem(icon, entryName,entryAbsolutePath);
			fileItem.setMark(i);
			fileFilterList.add(fileItem);
		}
	}

	Collections.sort(fileFilterList, new FileNameComparator(mContext));
	int filePosition = -1;

	for (int i = 0; i < fileFilterList.size(); i++) {
		filePathList.add(fileFilterList.get(i).getName());
		String tmp = fileFilterList.get(i).getName(); //文件标各式为[\]
		// Same slash handling as in openArchiveFile: backslashes in entry names become forward
		// slashes unless chapterName itself contains one.
		if (!chapterName.contains("\\")){
			tmp = tmp.replaceAll("\\\\", "/");
		}
		if (tmp.equals(chapterName)){
			filePosition = i;
		}
	}
		if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingText)) {
			Intent intent = new Intent(mContext, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");//标记文件来源
			// Both absolutePath and compressFileAbsolutePath are the favorite's file path.
			bundle.putString("absolutePath", fileName);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", fileName);
			bundle.putLong("location", favoriteItem.getLastRead());
			bundle.putInt("sectOffset", favoriteItem.getProgress());
			bundle.putInt("actualOffset", favoriteItem.getFileType());
			bundle.putInt("filePosition", filePosition);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", fileList);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
		} else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingHTML)) {
			// Only the HTML branch writes a history row here. A failure is logged, and the viewer
			// still starts with the favorite's stored position.
			FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
			Intent intent = new Intent(mContext, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");//标记文件来源
			bundle.putString("absolutePath", fileName);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", fileName);

			if (chapterName != null) {
				try {
					favoriteDatabase.openDatabase();
					favoriteDatabase.saveHistory(fileName, "", 0, chapterName);
				} catch (Exception ex) {
					Logger.error(ex);
				} finally {
					favoriteDatabase.close();
				}
			}
			bundle.putLong("location", favoriteItem.getLastRead());
			bundle.putInt("sectOffset", favoriteItem.getProgress());
			bundle.putInt("actualOffset", favoriteItem.getFileType());
			bundle.putInt("filePosition", filePosition);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", fileList);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
		} else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingImage)) {
			// Records the image in history, then points VipImage at the chapter name under the
			// resolved temp directory.
			FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
			favoriteDatabase.saveHistory(fileName, "", 100,
					chapterName);
			favoriteDatabase.close();

			Intent intent = new Intent(mContext, VipImage.class);

			Bundle bundle = new Bundle();
			bundle.putString("absolutePath",StorageUtils.resolveExistingPath("/temp/") + chapterName);
			bundle.putBoolean("isFromHistory", true);
			bundle.putString("chapterName", chapterName);
			bundle.putString("from", "RARBrowser");
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", fileList);
			bundle.putInt("filePosition", filePosition);
			bundle.putString("compressFileAbsolutePath", fileName);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			callback.onOpened();
		}
	}

	/**
	 * Same flow again, driven by a BookItem: getCoverUrl supplies the archive path and getAuthor
	 * supplies the chapter name. The text viewer gets getLastModified as location, getChapterCount
	 * as sectOffset and getCreatedTime as actualOffset.
	 */
	public static void openHistory(Context mContext, BookItem book, OpenCallback callback) {
		String fileName = book.getCoverUrl();
		String chapterName = book.getAuthor();
		CompressFile compressFile = CompressFileFactory.createCompressFile(fileName);

		List<FileItem> fileFilterList = new ArrayList<FileItem>();
		ArrayList<String> filePathList = new ArrayList<String>();

		ArrayList<String> fileList = compressFile.listEntries();
		ArrayList<String> fileImageList = compressFile.getImageNames();
		if (fileList == null || fileImageList == null) {
			return;
		}

		Collections.sort(fileList, new FileNameComparator(mContext));

		Drawable icon;
		for (int i = 0; i < fileImageList.size(); i++) {
			String entryName = fileImageList.get(i);
			
			icon = null;
			if (AppUtils.endsWithResourceSuffix(entryName,R.array.fileEndingImage)) {
				icon = mContext.getResources().getDrawable(R.drawable.image);
			} else if (AppUtils.endsWithResourceSuffix(entryName,R.array.fileEndingText)) {
				icon = mContext.getResources().getDrawable(R.drawable.text);
			} else if (AppUtils.endsWithResourceSuffix(entryName,R.array.fileEndingHTML)) {
				icon = mContext.getResources().getDrawable(R.drawable.html);
			}

			if (icon != null) {
				String entryAbsolutePath = entryName;
				FileItem fileItem = new FileItem(icon, entryName,entryAbsolutePath);
				fileItem.setMark(i);
				fileFilterList.add(fileItem);
			}
		}

		Collections.sort(fileFilterList, new FileNameComparator(mContext));
		int filePosition = -1;

		for (int i = 0; i < fileFilterList.size(); i++) {
			filePathList.add(fileFilterList.get(i).getName());
			String tmp = fileFilterList.get(i).getName(); //文件标各式为[\]
			if (!chapterName.contains("\\")){
				tmp = tmp.replaceAll("\\\\", "/");
			}
			if (tmp.equals(chapterName)){
				filePosition = i;
			}
		}
		if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingText)) {
			Intent intent = new Intent(mContext, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");//标记文件来源
			bundle.putString("absolutePath", fileName);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", fileName);
			bundle.putLong("location", book.getLastModified());
			bundle.putInt("sectOffset", book.getChapterCount());
			bundle.putInt("filePosition", filePosition);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", fileList);
			// The int cast keeps only the low 32 bits of the long value.
			bundle.putInt("actualOffset", (int)book.getCreatedTime());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
		} else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingHTML)) {
			FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
			Intent intent = new Intent(mContext, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");//标记文件来源
			bundle.putString("absolutePath", fileName);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", fileName);

			// As in openFavorite, the HTML branch saves a history row, but here it passes only
			// actualOffset, with no location or sectOffset.
			if (chapterName != null) {
				try {
					favoriteDatabase.openDatabase();
					favoriteDatabase.saveHistory(fileName, "", 0, chapterName);
				} catch (Exception ex) {
					Logger.error(ex);
				} finally {
					favoriteDatabase.close();
				}
			}
			bundle.putInt("filePosition", filePosition);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", fileList);
			bundle.putInt("actualOffset", (int)book.getCreatedTime());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
		} else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingImage)) {
			// Image branch: history row with 100 as the third argument, then VipImage on the temp
			// path.
			FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
			favoriteDatabase.saveHistory(fileName, "", 100,
					chapterName);
			favoriteDatabase.close();

			Intent intent = new Intent(mContext, VipImage.class);

			Bundle bundle = new Bundle();
			bundle.putString("absolutePath",StorageUtils.resolveExistingPath("/temp/") + chapterName);
			bundle.putBoolean("isFromHistory", true);
			bundle.putString("chapterName", chapterName);
			bundle.putString("from", "RARBrowser");
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", fileList);
			bundle.putInt("filePosition", filePosition);
			bundle.putString("compressFileAbsolutePath", fileName);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			callback.onOpened();
		}
	}
	/**
	 * Counts history rows, and any exception is logged and yields false. The database is closed
	 * whenever it was constructed, even if opening or counting failed.
	 */
	public static boolean hasRecords(){
		FavoriteDatabase database = null;
		boolean hasRecord = false;
		try{
			database = new FavoriteDatabase();
			database.openDatabase();
			int count = database.countHistory();
			hasRecord = count>0;
		}catch (Exception e) {
			Logger.error(e);
		}finally{
			if(null != database)
				database.close();
		}
		return hasRecord;
	}
}
