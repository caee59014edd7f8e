/*
 * Routes a chosen file or a saved history entry to the viewer that matches its suffix, and builds
 * the sorted lists with icons that the file browser shows. openFile and openFavorite test the name
 * against suffix tables in a fixed order, read a saved reading position from FavoriteDatabase
 * where one exists, pack it into a Bundle and start the viewer activity. The static currentFile
 * holds the file being opened until openFile finishes. The list helpers form a pipeline: sortFiles
 * splits and sorts raw files with the cached sorter from getSorter, populateFileIcons and
 * populateFolderIcons turn them into FileItem rows, and mergeLists orders files and folders by the
 * saved toggle. The sort dialog helpers read the same sort type and toggle held by ReaderSettings.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.ComicActivity;
import com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity;
import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;
import com.nd.android.pandareader.bookread.unzip.ChapterOpener;
import com.nd.android.pandareader.bookread.epub.EpubChapter;
import com.nd.android.pandareader.bookread.epub.EpubTocLoader;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.umd.UMDContents;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileActivity;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.browser.sort.ResettableComparator;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.skin.SortOptionsPanel;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.zip.ZipJNIInterface;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Opens files and history entries in the matching reader and builds file browser lists. */
public final class FileOpener {
	/**
	 * Shared by every caller of getSorter, so it keeps state between sorts; listSiblingFiles and
	 * sortFiles call reset() after each sort so the next reuse starts fresh.
	 */
	private static com.nd.android.pandareader.browser.sort.ResettableComparator<Object> cachedSorter = null;
	/**
	 * Type the cached sorter was built for; it starts at 1 while the sorter is null, so the first
	 * getSorter call always builds one.
	 */
	private static int cachedSortType = 1;
	Activity activity;
	/**
	 * Indexed by position in the list_file resource; slot 0 stays null, which listFilesByFilter
	 * treats as no filter at all.
	 */
	private FileFilter[] fileFilters;
	private FavoriteDatabase favoriteDao;
	/**
	 * Separator plus the localized font folder name, matched against storage-relative paths so
	 * that populateFolderIcons hides that folder.
	 */
	private static final String fontPathSuffix = File.separator + ApplicationInit.appContext.getString(R.string.font);
	/**
	 * Static, so all instances share it: set at the start of openFile, read by its NDB branch to
	 * build the Uri, and set back to null when that call ends.
	 */
	public static File currentFile = null;
	/**
	 * Set to true only through createSilent; no method shown here reads it.
	 */
	private boolean silentMode = false;
	private ReaderSettings settings;

	private FileOpener(Activity activity) {
		this.activity = activity;
		settings = ReaderSettings.getInstance();
		favoriteDao = new FavoriteDatabase();
		// One filter per entry of list_file, each built from the suffix string at the same index.
		String[] extensions = activity.getResources().getStringArray(R.array.list_file);
		int n = extensions.length;
		fileFilters = new FileFilter[n];
		// Starts at 1, so a three-entry array gives filters at 1 and 2 and leaves null at 0.
		for (int i = 1; i < n; i++) {
			fileFilters[i] = new ExtensionFileFilter(extensions[i]);
		}
	}

	/**
	 * The byte argument only selects this overload; its value is ignored.
	 */
	private FileOpener(Activity activity, byte notDrawerInit) {
		this(activity);
		silentMode = true;
	}

	public static FileOpener create(Activity activity) {
		return new FileOpener(activity);
	}

	public static FileOpener createSilent(Activity activity) {
		return new FileOpener(activity, (byte) 0);
	}

	/**
	 * get sorter
	 * 
	 * @param currentDir
	 *            current dir
	 * @param sortType
	 *            sort type
	 * 
	 * @return the cached sorter or a new one for the sort type
	 */
	public static com.nd.android.pandareader.browser.sort.ResettableComparator<Object> getSorter(
			final String currentDir, int sortType) {
		// Folders outside the storage root are always sorted with type 0, so only folders under
		// that root use time or shelf order.
		String exSD = StorageUtils.getStorageDir();
		if (!currentDir.startsWith(exSD)) {
			sortType = 0;
		}

		// Reused only when the type is unchanged; the folder is not part of the cache key.
		// Example: a call for a folder outside storage with type 2 is forced to type 0 and builds
		// a PinyinFileComparator, and a later call with type 0 returns that same instance.
		if (cachedSortType == sortType && cachedSorter != null) {
			return cachedSorter;
		}

		// 1 picks the time comparator and 2 the shelf comparator; any other value, including the
		// forced 0, falls to the name comparator.
		switch (sortType) {
		case 1:
			new String(currentDir);
			cachedSorter = new com.nd.android.pandareader.browser.sort.FileTimeComparator();
			break;
		case 2:
			cachedSorter = new com.nd.android.pandareader.browser.sort.BookShelfComparator();
			break;
		default:
			cachedSorter = new com.nd.android.pandareader.browser.sort.PinyinFileComparator();
			break;
		};
		// Recorded only after the sorter exists, so the cache check above matches the stored
		// instance.
		cachedSortType = sortType;
		return cachedSorter;
	}

	/**
	 * Same mapping as getSorter, but always a new instance, with no storage-root check and no
	 * change to the shared cache.
	 */
	public static com.nd.android.pandareader.browser.sort.ResettableComparator<Object> getSorterForType(int sortType) {
		com.nd.android.pandareader.browser.sort.ResettableComparator<Object> comparator = null;
		switch (sortType) {
		case 1:
			comparator = new com.nd.android.pandareader.browser.sort.FileTimeComparator();
			break;
		case 2:
			comparator = new com.nd.android.pandareader.browser.sort.BookShelfComparator();
			break;
		default:
			comparator = new com.nd.android.pandareader.browser.sort.PinyinFileComparator();
			break;
		};
		return comparator;
	}

	/** search files */
	public static File[] listFilesMatching(File currentDir, String name) {
		// Passes the keyword filter and true as the third argument; listChildren differs only by
		// passing false.
		return com.nd.android.pandareader.fileutil.FileUtils.listFiles(currentDir, new KeywordFileFilter(name), true);
	}

	/** the folder's own files and folders that KeywordFileFilter takes (one level, unlike the search) */
	public static File[] listChildren(File dir, String name) {
		return com.nd.android.pandareader.fileutil.FileUtils.listFiles(dir, new KeywordFileFilter(name), false);
	}

	/** search files */
	public static File[] listFilesMatchingAny(File currentDir, String exts, String[] words) {
		// Filters by the exts keyword filter and hands the words to the utility's excluding
		// listing.
		return com.nd.android.pandareader.fileutil.FileUtils.listFilesExcluding(currentDir,
				new KeywordFileFilter(exts), words);
	}

	public final File[] listFilesByFilter(final File node, final int typeId, final boolean showHidden) {
		FileFilter ff = null;
		// A typeId of 0 or below lists with a null filter; a positive value indexes fileFilters,
		// so it must be below the list_file length.
		if (typeId > 0) {
			ff = (FileFilter) fileFilters[typeId];
		}
		return com.nd.android.pandareader.fileutil.FileUtils.listFiles(node, ff, showHidden);
	}

	public static void clearCache() {
		// Only stops the utility's scan; the cached sorter and currentFile keep their values.
		com.nd.android.pandareader.fileutil.FileUtils.stopScan();
	}

	/** open file */
	public final void openFile(File fileTemp) {
		// Returns before touching currentFile when the shelf space check fails.
		if (!AppUtils.checkShelfSpace()) {
			return;
		}
		// Set before the checks so the NDB branch can build its Uri from it.
		currentFile = fileTemp;
		// A null or missing file still reaches clearFileState with that same value before
		// returning.
		if (fileTemp == null || !fileTemp.exists()) {
			ToastHelper.showShort(R.string.file_not_exist);
			BookshelfCache.clearFileState(fileTemp);
			currentFile = null;
			return;
		}

		// Lowercased copy used for the suffix tests; appName keeps the original path for opening
		// and for history lookups.
		String filename = fileTemp.getName().toLowerCase();
		String appName = fileTemp.getAbsolutePath();

		// zip open or rar
		if (isArchive(filename)) {
			// The outer try closes the database even if the query throws; the inner try closes the
			// cursor.
			favoriteDao.openDatabase();
			try {
				Cursor c = favoriteDao.queryHistory(appName);
				try {
					// A history row means an entry inside this archive was read before, so that
					// entry is reopened; with no row the archive browser starts instead.
					if (c != null && c.getCount() > 0) {
						FavoriteItem item = new FavoriteItem();
						c.moveToFirst();
						// Column 0 holds the stored path; the resolved form is used when it maps
						// to an existing file, else the raw value is kept.
						String s = StorageUtils.resolveExistingPath(c.getString(0));
						if (s == null) {
							s = c.getString(0);
						}
						item.setFilePath(s);
						// Columns map onto the item as 7 page count, 5 timestamp, 2 last read, 1
						// summary, 3 progress, 8 entry name, 9 state (used as the entry index) and
						// 15 file type (passed on as the actual offset).
						item.setPageCount(c.getInt(7));
						item.setTimestamp(c.getLong(5));
						item.setLastRead(c.getLong(2));
						item.setSummary(c.getString(1));
						item.setProgress(c.getInt(3));
						item.setFileName(c.getString(8));
						item.setState(c.getInt(9));
						item.setFileType(c.getInt(15));

						// zip files
						if (filename.endsWith(".zip")) {
							CompressFile cf = CompressFileFactory.createCompressFile(appName);
							ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem> ls = new ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem>();

							ArrayList<String> sa = new ArrayList<String>();
							ArrayList<String> idList = new ArrayList<String>();
							// listEntries holds every entry name; imageName holds the names that
							// may get icons below, and their indexes become the entry ids.
							ArrayList<String> listEntries = cf.listEntries();
							ArrayList<String> imageName = cf.getImageNames();

							// A null listing from either call ends the open with state cleared and
							// no viewer started.
							if (listEntries == null) {
								BookshelfCache.clearFileState(fileTemp);
								currentFile = null;
								return;
							}
							if (imageName == null) {
								BookshelfCache.clearFileState(fileTemp);
								currentFile = null;
								return;
							}
							Resources resources = ApplicationInit.appContext.getResources();
							java.util.Collections.sort(listEntries,
									new com.nd.android.pandareader.browser.sort.FileNameComparator(
											ApplicationInit.appContext));
							// Only names with image, text or HTML suffixes become items; each item
							// keeps its index in imageName as its mark.
							for (int i = 0; i < imageName.size(); i++) {
								String fName = imageName.get(i);
								Drawable icon = null;
								if (AppUtils.endsWithResourceSuffix(fName, R.array.fileEndingImage)) {
									icon = resources.getDrawable(R.drawable.image);
								} else if (AppUtils.endsWithResourceSuffix(fName, R.array.fileEndingText)) {
									icon = resources.getDrawable(R.drawable.text);
								} else if (AppUtils.endsWithResourceSuffix(fName, R.array.fileEndingHTML)) {
									icon = resources.getDrawable(R.drawable.html);
								}
								if (icon != null) {
									com.nd.android.pandareader.browser.iconifiedText.FileItem fileItem = new com.nd.android.pandareader.browser.iconifiedText.FileItem(
											icon, fName, fName);
									fileItem.setMark(i);
									ls.add(fileItem);
								}
							}
							// Sorting moves items but keeps their marks, so each mark still names
							// its entry inside the archive.
							java.util.Collections.sort(ls, new com.nd.android.pandareader.browser.sort.FileNameComparator(
									ApplicationInit.appContext));
							int filePosition = -1;
							// Builds parallel lists of sorted names and marks, and finds where the
							// saved entry landed. Example: marks 0 and 1 sorted into the order 1,
							// 0 with a saved state of 0 give filePosition 1; a state that matches
							// no mark leaves -1.
							for (int i = 0; i < ls.size(); i++) {
								sa.add((ls.get(i)).getName());
								int mark = (ls.get(i)).getMark();
								idList.add(Integer.toString(mark));
								if (mark == item.getState()) {
									filePosition = i;
								}
							}
							// The saved entry name picks the viewer: image suffixes open the image
							// viewer, text and HTML suffixes the text viewer, and any other name
							// opens nothing.
							if (endsWithAny(item.getFileName(),
									activity.getResources().getStringArray(R.array.fileEndingImage))) {
								// An earlier extraction may have left the entry under temp;
								// resolveExistingPath gives null when no such file exists.
								String entryPath = "/temp/" + item.getFileName();
								entryPath = StorageUtils.resolveExistingPath(entryPath);

								if (entryPath == null) {
									String filePath = item.getFilePath();
									filePath = StorageUtils.resolveExistingPath(filePath);
									ZipCompressFile zipFile = new ZipCompressFile(filePath);
									try {
										item.getFileName();
										// Extracts by the saved entry index; a failure is only
										// logged, and the path is resolved again, which may still
										// give null.
										zipFile.extractIndexAsTempFile(item.getFileName(), item.getState());
									} catch (Exception e) {
										Logger.error(e);
									}
									entryPath = "/temp/" + item.getFileName();
									entryPath = StorageUtils.resolveExistingPath(entryPath);
								}
								Intent intent = new Intent(activity, VipImage.class);
								Bundle bundle = new Bundle();
								bundle.putString("absolutePath", entryPath);
								bundle.putString("from", "RARBrowser");
								// Tells the image viewer the open comes from history.
								bundle.putBoolean("isFromHistory", true);

								bundle.putStringArrayList("filePathList", sa);
								bundle.putStringArrayList("fileList", listEntries);
								bundle.putStringArrayList("compressEntryIdList", idList);
								bundle.putInt("filePosition", filePosition);
								bundle.putString("compressFileAbsolutePath", item.getFilePath());
								intent.putExtras(bundle);
								activity.startActivity(intent);

								// A second database handle records the read time, since
								// favoriteDao stays open until the finally below.
								FavoriteDatabase fd = new FavoriteDatabase();
								fd.openDatabase();
								fd.updateReadTime(item.getFilePath(), item.getFileName());
								fd.close();
								// This branch returns here, so it clears the shared state itself
								// instead of at the method's end.
								BookshelfCache.clearFileState(fileTemp);
								currentFile = null;
								return;
							} else if (endsWithAny(item.getFileName(),
									activity.getResources().getStringArray(R.array.fileEndingText))) {

								String filePath = item.getFilePath();
								// Prefers the external copy when one exists, else the internal
								// one, and falls back to the stored path when the chosen one is
								// null.
								StorageLocation location = StorageUtils.chooseStorage(filePath, 0L);
								if (location.existsInExternal) {
									filePath = location.externalPath;
								} else {
									filePath = location.internalPath;
								}
								if (filePath == null) {
									filePath = item.getFilePath();
								}
								Intent intent = new Intent(activity, TextViewerActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("chapterName", item.getFileName());
								bundle.putString("absolutePath", filePath);
								// Restores the reading spot: last read as location, progress as
								// section offset, file type as actual offset and state as chapter
								// index.
								bundle.putLong("location", item.getLastRead());

								bundle.putInt("sectOffset", item.getProgress());
								bundle.putInt("actualOffset", item.getFileType());
								bundle.putInt("chapterIndex", item.getState());
								bundle.putString("from", "RARBrowser");

								bundle.putStringArrayList("filePathList", sa);
								bundle.putStringArrayList("fileList", listEntries);
								bundle.putStringArrayList("compressEntryIdList", idList);
								bundle.putInt("filePosition", filePosition);
								bundle.putString("compressFileAbsolutePath", appName);
								intent.putExtras(bundle);
								activity.startActivity(intent);
							} else if (endsWithAny(item.getFileName(), ApplicationInit.appContext.getResources()
									.getStringArray(R.array.fileEndingHTML))) {
								// Same launch as the text branch; HTML entries are also read in
								// the text viewer.
								String filePath = item.getFilePath();
								StorageLocation location = StorageUtils.chooseStorage(filePath, 0L);
								if (location.existsInExternal) {
									filePath = location.externalPath;
								} else {
									filePath = location.internalPath;
								}
								if (filePath == null) {
									filePath = item.getFilePath();
								}
								Intent intent = new Intent(activity, TextViewerActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("chapterName", item.getFileName());
								bundle.putString("absolutePath", filePath);
								bundle.putLong("location", item.getLastRead());

								bundle.putInt("sectOffset", item.getProgress());
								bundle.putInt("actualOffset", item.getFileType());
								bundle.putInt("chapterIndex", item.getState());
								bundle.putString("from", "RARBrowser");
								bundle.putStringArrayList("filePathList", sa);
								bundle.putStringArrayList("fileList", listEntries);
								bundle.putStringArrayList("compressEntryIdList", idList);
								bundle.putInt("filePosition", filePosition);
								bundle.putString("compressFileAbsolutePath", appName);
								intent.putExtras(bundle);
								activity.startActivity(intent);
							}
						} else if (filename.endsWith(".rar")) {
							// RAR entries are opened by util.FileOpener, with a task that saves this
							// history item as its callback.
							FavoriteSaveTask saveTask = new FavoriteSaveTask(this, item);
							com.nd.android.pandareader.util.FileOpener.openArchiveFile(activity,
									item.getFilePath(), item.getFileName(), saveTask);
						}
					} else {
						// No saved entry, so the archive browser lists the contents instead.
						Intent intent = new Intent(activity, CompressFileActivity.class);
						intent.putExtra("compressfilepath", appName);
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					c.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				favoriteDao.close();
			}
		} else if (hasExtension(filename, R.array.fileEndingText)) {
			// text files, not archived
			ArrayList<String> fileList = listSiblingFiles(fileTemp, R.array.fileEndingText);
			// Siblings with text suffixes, sorted as the browser sorts them, become the viewer's
			// list for moving between files.
			openText(appName, fileList);
		} else if (hasExtension(filename, R.array.fileEndingHTML)) {
			ArrayList<String> fileList = listSiblingFiles(fileTemp, R.array.fileEndingHTML);
			openText(appName, fileList);
		} else if (hasExtension(filename, R.array.fileEndingImage)) {
			ArrayList<String> sa = listSiblingFiles(fileTemp, R.array.fileEndingImage);

			// inJustDecodeBounds makes decodeFile read only the image header, so no pixel data is
			// allocated.
			BitmapFactory.Options bf = new BitmapFactory.Options();
			bf.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(appName, bf);

			Intent intent = new Intent(activity, VipImage.class);
			Bundle bundle = new Bundle();
			bundle.putString("absolutePath", appName);
			String info = appName.substring(0, appName.lastIndexOf("/") + 1) + "info";
			bundle.putString("from", "directory");
			bundle.putStringArrayList("fileList", sa);
			intent.putExtras(bundle);
			// Started for a result with request code 0, unlike the other viewers here.
			activity.startActivityForResult(intent, 0);

		} else if (hasExtension(filename, R.array.fileEndingNDZ)) {
			Bundle bundle = new Bundle();
			favoriteDao.openDatabase();
			Cursor c = null;
			try {
				// With history, the saved chapter and position are restored; without it, location
				// -2 is passed along with only the path.
				c = favoriteDao.queryHistory(appName);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					bundle.putString("absolutePath",
							StorageUtils.resolveExistingPath(c.getString(0)));
					bundle.putString("chapterName", c.getString(8));
					bundle.putLong("location", c.getLong(2));
					bundle.putInt("sectOffset", c.getInt(3));
					bundle.putInt("actualOffset", c.getInt(15));
				} else {
					bundle.putString("absolutePath", appName);
					bundle.putLong("location", -2);
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				FavoriteDatabase.closeCursor(c);
				favoriteDao.close();
			}
			// Runs even if the query threw, with whatever the bundle holds by then.
			ChapterOpener.start(activity, bundle);
		} else if (hasExtension(filename, R.array.fileEndingNDB)) {
			Intent intent = new Intent(activity, MagazineDispatchActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			// currentFile is still the file being opened here; it is cleared only at the end of
			// the method.
			intent.setDataAndType(Uri.fromFile(currentFile), "nd.android.file/ndb");
			intent.putExtra("from", "FileBrowser");
			activity.startActivity(intent);
		} else if (hasExtension(filename, R.array.fileEndingUMD)) {
			// UMD files go to the contents screen with only the path; no history is read here.
			Intent intent = new Intent(activity, UMDContents.class);
			intent.putExtra("absolutePath", appName);
			intent.putExtra("from", "FileBrowser");
			activity.startActivity(intent);
		} else if (hasExtension(filename, R.array.fileEndingCBR)
				|| hasExtension(filename, R.array.fileEndingCBZ)) {
			Intent intent = new Intent(activity, ComicActivity.class);
			// Both comic suffixes open the same activity, given the file as a Uri.
			intent.setData(Uri.fromFile(new File(appName)));
			activity.startActivity(intent);
		}
		// enter chm
		else if (isChm(filename)) {
			// CHM and EPUB follow one pattern: open with the path, then add the saved location,
			// offsets and chapter index when a history row exists.
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "filebrowser");
			bundle.putString("absolutePath", appName);
			try {
				favoriteDao.openDatabase();
				Cursor c = null;
				try {
					c = favoriteDao.queryHistory(appName);
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						bundle.putLong("location", c.getLong(2));
						bundle.putInt("sectOffset", c.getInt(3));
						bundle.putInt("actualOffset", c.getInt(15));
						bundle.putInt("chapterIndex", c.getInt(9));
					}
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					FavoriteDatabase.closeCursor(c);
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				favoriteDao.close();
			}
			intent.putExtras(bundle);
			activity.startActivity(intent);

		}
		// enter epub
		else if (isEpub(filename)) {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "filebrowser");
			bundle.putString("absolutePath", appName);
			try {
				favoriteDao.openDatabase();
				Cursor c = null;
				try {
					c = favoriteDao.queryHistory(appName);
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						bundle.putLong("location", c.getLong(2));
						bundle.putInt("sectOffset", c.getInt(3));
						bundle.putInt("actualOffset", c.getInt(15));
						bundle.putInt("chapterIndex", c.getInt(9));
					}
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					FavoriteDatabase.closeCursor(c);
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				favoriteDao.close();
			}
			// Without history the chapter index defaults to 0; the viewer starts only when that
			// chapter's extracted file exists, else a parse-failure toast is shown.
			if (isEpubChapterAvailable(appName, bundle.getInt("chapterIndex", 0))) {
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, R.string.epub_parser_fail, Toast.LENGTH_SHORT).show();
			}
		} else if (BookPacker.isNdlFile(filename)) {
			// BookInfo.xml is extracted from the package into temp; its parent folder is created
			// first when the file is absent.
			String path = StorageUtils.resolvePath("/temp/BookInfo.xml");
			File xmlFile = new File(path);
			if (!xmlFile.exists()) {
				xmlFile.getParentFile().mkdirs();
			}
			// GBK is passed as the name encoding; a false result opens nothing and shows no
			// message.
			if (ZipJNIInterface.UnZip(appName, "BookInfo.xml", path, "GBK")) {
				try {
					Document doc = XmlUtils.parseFile(xmlFile);
					if (doc != null) {
						Element docEle = doc.getDocumentElement();
						// The readUrl element holds the action to route; an empty value or an
						// unparsable document deletes the extracted file and shows the package
						// error toast.
						String actionUrl = XmlUtils.getElementTextByPath(docEle, "readUrl");
						if (TextUtils.isEmpty(actionUrl)) {
							ToastHelper.showShort(R.string.ndl_error);
							xmlFile.delete();
						} else {
							ActionRouter.forActivity(activity).handleUrlWithFlag(actionUrl, false);
						}
					} else {
						ToastHelper.showShort(R.string.ndl_error);
						xmlFile.delete();
					}
				} catch (Throwable e) {
					Logger.error(e);
				}
			}
		} else if (isPdf(filename)) {
			// Stays at page 0 when there is no history or the lookup throws.
			int pageIndex = 0;
			try {
				favoriteDao.openDatabase();
				HistoryItem historyItem = favoriteDao.getHistoryByPath(appName);
				if (historyItem != null) {
					pageIndex = historyItem.getChapterIndex();
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				favoriteDao.close();
			}
			PdfViewActivity.openPdf(activity, appName, pageIndex);
		}

		// Branches that fall through end here; a name matching no suffix reaches this line having
		// opened nothing.
		BookshelfCache.clearFileState(fileTemp);
		currentFile = null;
	}

	/** Opens a history or favorite entry. */
	public final void openFavorite(HistoryItem item) {
		// The book name field holds either a file path or a resource tag, and it decides how the
		// entry opens.
		String path = item.getBookName();
		ResourceTag tag = new ResourceTag(path);
		// A valid tag means the entry is not a plain file: extended tags go to the action router,
		// others to the magazine dispatcher.
		if (tag.isValid()) {
			if (tag.isExtended()) {
				ActionRouter.forActivity(activity).handleFavoriteItem(item);
			} else {
				Intent intent = new Intent(activity, MagazineDispatchActivity.class);
				intent.putExtra("absolutePath", path);
				activity.startActivity(intent);
			}
		} else if ((item.getCoverPath() == null || item.getCoverPath().equals(""))) {
			if (!new File(path).exists()) {
				ToastHelper.showShort(R.string.common_message_fileNotExist);
			} else {
				// Suffixes are tested in this order on the lowercased path, except html, htm, chm
				// and epub, which are tested as stored, so only lowercase forms of those match.
				if (path.toLowerCase().endsWith(".txt")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", item.getBookName());
					bundle.putLong("location", item.getMarkExcursion());
					bundle.putInt("sectOffset", item.getSectOffset());
					bundle.putInt("actualOffset", item.getActualOffset());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (path.toLowerCase().endsWith(".zip")) {
					// Rebuilds the same sorted entry lists that openFile builds for archives,
					// using the row id as the saved entry index.
					CompressFile cf = CompressFileFactory.createCompressFile(item.getBookName());
					ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem> ls = new ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem>();

					ArrayList<String> sa = new ArrayList<String>();
					ArrayList<String> idList = new ArrayList<String>();
					ArrayList<String> listEntries = cf.listEntries();
					ArrayList<String> imageName = cf.getImageNames();

					// A null listing returns without opening anything or showing a message.
					if (listEntries == null) {
						return;
					}
					if (imageName == null) {
						return;
					}
					Resources resources = ApplicationInit.appContext.getResources();
					java.util.Collections.sort(listEntries,
							new com.nd.android.pandareader.browser.sort.FileNameComparator(ApplicationInit.appContext));
					for (int i = 0; i < imageName.size(); i++) {
						String fName = imageName.get(i);
						Drawable icon = null;
						if (AppUtils.endsWithResourceSuffix(fName, R.array.fileEndingImage)) {
							icon = resources.getDrawable(R.drawable.image);
						} else if (AppUtils.endsWithResourceSuffix(fName, R.array.fileEndingText)) {
							icon = resources.getDrawable(R.drawable.text);
						} else if (AppUtils.endsWithResourceSuffix(fName, R.array.fileEndingHTML)) {
							icon = resources.getDrawable(R.drawable.html);
						}
						if (icon != null) {
							com.nd.android.pandareader.browser.iconifiedText.FileItem fileItem = new com.nd.android.pandareader.browser.iconifiedText.FileItem(
									icon, fName, fName);
							fileItem.setMark(i);
							ls.add(fileItem);
						}
					}
					java.util.Collections.sort(ls,
							new com.nd.android.pandareader.browser.sort.FileNameComparator(ApplicationInit.appContext));
					int filePosition = -1;
					for (int i = 0; i < ls.size(); i++) {
						sa.add((ls.get(i)).getName());
						int mark = (ls.get(i)).getMark();
						idList.add(Integer.toString(mark));
						// The row id plays the part the state column plays in openFile: the
						// entry's index before sorting.
						if (mark == item.getRowId()) {
							filePosition = i;
						}
					}
					if (StringUtils.endsWithAny(
							item.getChapterName(),
							ApplicationInit.appContext.getResources().getStringArray(R.array.fileEndingImage))) {
						ZipCompressFile zipFile = new ZipCompressFile(item.getBookName());
						try {
							item.getChapterName();
							// Extracts the entry to temp on each open; an IOException ends the
							// open with no viewer started.
							zipFile.extractIndexAsTempFile(item.getChapterName(), item.getRowId());
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						String entryPath = "/temp/" + item.getChapterName();
						entryPath = StorageUtils.resolvePath(entryPath);
						Intent intent = new Intent(activity, VipImage.class);
						Bundle bundle = new Bundle();
						bundle.putString("absolutePath", entryPath);
						bundle.putString("from", "RARBrowser");
						bundle.putBoolean("isFromHistory", true);

						bundle.putStringArrayList("filePathList", sa);
						bundle.putStringArrayList("fileList", listEntries);
						bundle.putStringArrayList("compressEntryIdList", idList);
						bundle.putInt("filePosition", filePosition);
						bundle.putString("compressFileAbsolutePath", path);
						intent.putExtras(bundle);
						activity.startActivity(intent);

						// Records the read time on its own handle after the viewer starts.
						FavoriteDatabase fd = new FavoriteDatabase();
						fd.openDatabase();
						fd.updateReadTime(item.getBookName(), item.getChapterName());
						fd.close();
						return;
					} else {
						// Entries without an image suffix open in the text viewer with the saved
						// offsets and the row id as chapter index.
						Intent intent = new Intent(activity, TextViewerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("chapterName", item.getChapterName());
						bundle.putString("absolutePath", item.getBookName());
						bundle.putLong("location", item.getMarkExcursion());

						bundle.putInt("sectOffset", item.getSectOffset());
						bundle.putInt("actualOffset", item.getActualOffset());
						bundle.putInt("chapterIndex", item.getRowId());
						bundle.putString("from", "RARBrowser");

						bundle.putStringArrayList("filePathList", sa);
						bundle.putStringArrayList("fileList", listEntries);
						bundle.putStringArrayList("compressEntryIdList", idList);
						bundle.putInt("filePosition", filePosition);
						bundle.putString("compressFileAbsolutePath", item.getBookName());
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}
				} else if (path.toLowerCase().endsWith(".rar")) {
					String chapterName = item.getChapterName();
					// The task gets the archive path and entry name and is handed to
					// util.FileOpener as its callback.
					FavoriteAddTask task = new FavoriteAddTask(this, path, chapterName);
					com.nd.android.pandareader.util.FileOpener.openArchiveFile(activity, item.getBookName(),
							item.getChapterName(), task);

				} else if (path.toLowerCase().endsWith(".ndz")) {
					// NDZ reopens at the saved chapter and offsets through the chapter opener.
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", item.getBookName());
					bundle.putString("chapterName", item.getChapterName());
					bundle.putLong("location", item.getMarkExcursion());
					bundle.putInt("sectOffset", item.getSectOffset());
					bundle.putInt("actualOffset", item.getActualOffset());
					ChapterOpener.start(activity, bundle);
				} else if (path.toLowerCase().endsWith(".ndb")) {
					// The book type picks the viewer: 1 the text viewer, 2 or 3 the magazine
					// dispatcher, and any other type opens nothing. A book that fails to open or
					// is not ready shows an exit dialog instead.
					NdbBook book = NdbBook.open(item.getBookName());
					if (book != null && book.isReady()) {
						int type = book.getBookType();
						if (type == 1) {
							Intent intent = new Intent(activity, TextViewerActivity.class);
							intent.putExtra("absolutePath", item.getBookName());
							intent.putExtra("location", item.getMarkExcursion());
							intent.putExtra("sectOffset", item.getSectOffset());
							intent.putExtra("actualOffset", item.getActualOffset());
							activity.startActivity(intent);
						} else if (type == 2 || type == 3) {
							Intent intent = new Intent(activity, MagazineDispatchActivity.class);
							intent.setDataAndType(Uri.fromFile(new File(item.getBookName())), "nd.android.file/ndb");
							activity.startActivity(intent);
						}
					} else {
						String title = ApplicationInit.appContext.getString(R.string.can_not_open_ndb);
						DialogUtils.showTitledExitDialog(activity, title, item.getBookName());
					}
				} else if (item.getBookName().toLowerCase().endsWith(".umd")) {
					Intent intent = new Intent(activity, UMDContents.class);
					intent.putExtra("absolutePath", item.getBookName());
					intent.putExtra("from", "FileBrowser");
					activity.startActivity(intent);
				} else if (item.getBookName().toLowerCase().endsWith(".gif")) {
					Intent intent = new Intent(activity, VipImage.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", item.getBookName());
					// Here from goes on the intent itself; putExtras later adds the bundle's keys
					// next to it.
					intent.putExtra("from", "directory");
					File f = new File(item.getBookName());
					File parentDir = f.getParentFile();
					// Every image in the folder, sorted by name, becomes the viewer's list; GIF
					// entries list with ImageFileFilter, BMP and JPG entries with
					// AppImageFileFilter.
					File[] files = parentDir.listFiles(new ImageFileFilter(this));
					java.util.Arrays.sort(files, new com.nd.android.pandareader.browser.sort.PinyinFileComparator());
					ArrayList<String> selectableFiles = new ArrayList<String>();
					for (int i = 0; i < files.length; ++i) {
						selectableFiles.add(files[i].getAbsolutePath());
					}
					bundle.putStringArrayList("fileList", selectableFiles);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (item.getBookName().toLowerCase().endsWith(".bmp")
						|| item.getBookName().toLowerCase().endsWith(".jpg")) {
					Intent intent = new Intent(activity, VipImage.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", item.getBookName());
					bundle.putString("from", "directory");
					File f = new File(item.getBookName());
					File parentDir = f.getParentFile();
					File[] files = parentDir.listFiles(new AppImageFileFilter(this));
					java.util.Arrays.sort(files, new com.nd.android.pandareader.browser.sort.PinyinFileComparator());
					ArrayList<String> selectableFiles = new ArrayList<String>();
					for (int i = 0; i < files.length; ++i) {
						selectableFiles.add(files[i].getAbsolutePath());
					}
					bundle.putStringArrayList("fileList", selectableFiles);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (item.getBookName().endsWith(".html") || item.getBookName().endsWith(".htm")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", item.getBookName());
					bundle.putLong("location", item.getMarkExcursion());

					bundle.putInt("sectOffset", item.getSectOffset());
					bundle.putInt("actualOffset", item.getActualOffset());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (item.getBookName().endsWith(".chm")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", item.getBookName());
					bundle.putLong("location", item.getMarkExcursion());
					bundle.putInt("sectOffset", item.getSectOffset());
					bundle.putInt("actualOffset", item.getActualOffset());
					bundle.putInt("chapterIndex", item.getRowId());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (item.getBookName().endsWith(".epub")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", item.getBookName());
					bundle.putLong("location", item.getMarkExcursion());
					bundle.putInt("sectOffset", item.getSectOffset());
					bundle.putInt("actualOffset", item.getActualOffset());
					bundle.putInt("chapterIndex", item.getRowId());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (item.getBookName().toLowerCase().endsWith(".cbr")
						|| item.getBookName().toLowerCase().endsWith(".cbz")) {
					Intent intent = new Intent(activity, ComicActivity.class);
					intent.setData(Uri.fromFile(new File(item.getBookName())));
					activity.startActivity(intent);
				} else if (item.getBookName().toLowerCase().endsWith(".pdf")) {
					// PDF reopens at the saved chapter index, used as the page.
					PdfViewActivity.openPdf(activity, item.getBookName(), item.getChapterIndex());
				}
			}
		} else {
			ActionRouter.forActivity(activity).handleFavoriteItem(item);
		}
	}

	/**
	 * Used by the text and HTML branches; the saved location and offsets are added only when a
	 * history row exists, and the viewer starts either way.
	 */
	private void openText(String currentHoverItem, ArrayList<String> fileList) {
		Intent intent = new Intent(activity, TextViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", currentHoverItem);
		bundle.putStringArrayList("fileList", fileList);
		Cursor c = null;
		try {
			favoriteDao.openDatabase();
			c = favoriteDao.queryHistory(currentHoverItem);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				bundle.putLong("location", c.getLong(2));
				bundle.putInt("sectOffset", c.getInt(3));
				bundle.putInt("actualOffset", c.getInt(15));
				// Closed once read; the finally also closes it for every other path.
				c.close();
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (c != null) {
				c.close();
			}
			favoriteDao.close();
		}
		String info = currentHoverItem.substring(0, currentHoverItem.lastIndexOf("/") + 1) + "info";
		bundle.putString("from", "filebrowser");
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Returns true only when the chapter at the index has an extracted file under temp; any
	 * exception gives false.
	 */
	private boolean isEpubChapterAvailable(String absolutePath, int chapterIndex) {
		try {
			String metaPath = EpubTocLoader.getMetaPath(absolutePath);
			boolean showWaiting = false;
			// A missing metadata file means the load below must build it, so a waiting indicator
			// is shown, but only when the host is a BaseActivity.
			if ((null == metaPath || !new File(metaPath).exists())
					&& activity instanceof BaseActivity) {
				((BaseActivity) activity).showWaiting(false, 0);
				showWaiting = true;
			}
			EpubTocLoader toc;
			EpubChapter chapter;
			try {
				toc = EpubTocLoader.load(absolutePath);
				chapter = toc.getChapter(chapterIndex);
			} finally {
				// Hidden in finally so a failed load does not leave the indicator showing.
				if (showWaiting) {
					((BaseActivity) activity).hideWaiting();
				}
			}
			if (chapter == null) {
				return false;
			}
			String tocPath = toc.getTocPath();
			// The chapter file is expected at temp/ followed by the TOC path and the chapter path,
			// resolved against storage.
			String chapterPath = StorageUtils.resolvePath("temp/" + tocPath + chapter.getPath());
			return new File(chapterPath).exists();
		} catch (Exception e) {
		}
		return false;
	}

	private ArrayList<String> listSiblingFiles(File fileTemp, int arrayId) {
		File parentDir = fileTemp.getParentFile();
		ArrayList<String> sa;
		// Siblings that ModeFileFilter accepts for the given suffix array; a null or empty listing
		// gives an empty list.
		File[] fa = parentDir.listFiles(new ModeFileFilter(this, arrayId));

		if (fa != null && fa.length > 0) {
			sa = new ArrayList<String>(fa.length);
			ResettableComparator<Object> sorter = null;
			try {
				// Sorts with the shared cached sorter and resets it afterward; a sort error is
				// logged and the paths are still listed in the array's current order.
				sorter = getSorter(parentDir.getAbsolutePath(), settings.getSortType());
				Arrays.sort(fa, sorter);
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				sorter.reset();
			}
			for (File f : fa) {
				sa.add(f.getAbsolutePath());
			}
		} else {
			sa = new ArrayList<String>(0);
		}
		return sa;
	}

	/**
	 * Lowercases the name but not the suffixes, so the resource arrays need lowercase entries to
	 * match; a null name gives false.
	 */
	public static boolean hasExtension(String filename, int arrayId) {

		if (filename != null) {
			Resources resources = ApplicationInit.appContext.getResources();
			String[] fileEndingText = resources.getStringArray(arrayId);
			String filename2 = filename.toLowerCase();
			for (String e : fileEndingText) {
				if (filename2.endsWith(e)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Case-sensitive, unlike hasExtension; used on the archive entry names read from history.
	 */
	private static boolean endsWithAny(String filename, String[] suffix) {
		boolean result = false;
		for (String ending : suffix) {
			if (filename.endsWith(ending)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/** check whether a filename ends with .zip or .rar */
	public static boolean isArchive(String filename) {
		// Case-insensitive, so NAME.ZIP counts as an archive too.
		return filename.toLowerCase().endsWith(".zip") || filename.toLowerCase().endsWith(".rar");
	}

	private static boolean isEpub(String name) {
		return name.toLowerCase().endsWith(".epub");
	}

	private static boolean isChm(String name) {
		return name.toLowerCase().endsWith(".chm");
	}

	public static boolean isPdf(String name) {
		return name.toLowerCase().endsWith(".pdf");
	}

	/**
	 * Find the index of the list item with the specified name, ignoring case
	 * 
	 * @param list
	 * @param name
	 * @return The index of the target item, -1 if the list is empty or not
	 *         contains the target item;
	 */

	public static int indexOfName(ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem> list, String name) {
		// Case-insensitive; a null name or a null or empty list gives -1, and the first match
		// wins.
		if (list != null && list.size() > 0) {
			int N = list.size();
			for (int i = 0; i < N; i++) {
				if (null != name) {
					if (name.toLowerCase().equals(list.get(i).getName().toLowerCase())) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Add icons for the file list
	 * 
	 * @param ls
	 *            - all the files, cleared afterwards
	 * @param fileList
	 *            - files added to
	 * @param currentFile
	 *            - the current file
	 * @return the name of the current file
	 */

	public static String populateFileIcons(ArrayList<File> ls,
			ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem> fileList, File currentFile) {
		String currentFileName = null;

		// Missing input returns null and still empties ls when ls exists.
		if (ls == null || ls.isEmpty() || fileList == null) {
			if (ls != null) {
				ls.clear();
			}
			return currentFileName;
		}
		String currentExclude = null;
		// Lowercased path of the current file; a missing current file leaves this null, so no name
		// is returned.
		if (currentFile != null && currentFile.exists()) {
			currentExclude = currentFile.getAbsolutePath().toLowerCase();
		}
		Resources resources = ApplicationInit.appContext.getResources();
		// The first matching suffix wins, so the test order decides the icon; files matching no
		// suffix, and entries that are not files, get no item.
		for (File f : ls) {
			Drawable iconfied = null;
			if (f != null && f.exists() && f.isFile()) {
				String filename = f.getName();
				// picture file
				if (hasExtension(filename, R.array.fileEndingPNG)) {
					iconfied = resources.getDrawable(R.drawable.png);
				} else if (hasExtension(filename, R.array.fileEndingGIF)) {
					iconfied = resources.getDrawable(R.drawable.gif);
				} else if (hasExtension(filename, R.array.fileEndingJPG)) {
					iconfied = resources.getDrawable(R.drawable.jpg);
				} else if (hasExtension(filename, R.array.fileEndingBMP)) {
					iconfied = resources.getDrawable(R.drawable.bmp);
				} else if (filename.toLowerCase().endsWith(".zip")) {
					// zip file
					iconfied = resources.getDrawable(R.drawable.zip);
				} else if (filename.toLowerCase().endsWith(".rar")) {
					// rar file
					iconfied = resources.getDrawable(R.drawable.rar);
				} else if (hasExtension(filename, R.array.fileEndingText)) {
					iconfied = resources.getDrawable(R.drawable.text);
				} else if (hasExtension(filename, R.array.fileEndingNDZ)) {
					iconfied = resources.getDrawable(R.drawable.ndz);
				} else if (hasExtension(filename, R.array.fileEndingNDB)) {
					iconfied = resources.getDrawable(R.drawable.ndb);
				} else if (hasExtension(filename, R.array.fileEndingCBR)) {
					iconfied = resources.getDrawable(R.drawable.cbr);
				} else if (hasExtension(filename, R.array.fileEndingCBZ)) {
					iconfied = resources.getDrawable(R.drawable.cbz);
				} else if (hasExtension(filename, R.array.fileEndingHTML)) {
					iconfied = resources.getDrawable(R.drawable.html);
				} else if (isChm(filename)) {
					// CHM files
					iconfied = resources.getDrawable(R.drawable.chm);
				} else if (isEpub(filename)) {
					// EPUB files
					iconfied = resources.getDrawable(R.drawable.epub);
				} else if (hasExtension(filename, R.array.fileEndingUMD)) {
					iconfied = resources.getDrawable(R.drawable.umd);
				} else if (filename.toLowerCase().endsWith(".ndl")) {
					iconfied = resources.getDrawable(R.drawable.ndl);
				} else if (filename.toLowerCase().endsWith(".pdf")) {
					iconfied = resources.getDrawable(R.drawable.pdf);
				}
			}
			String nodeName = f.getName();
			String absolutePath = f.getAbsolutePath();
			if (null != iconfied) {
				com.nd.android.pandareader.browser.iconifiedText.FileItem fileItem = new com.nd.android.pandareader.browser.iconifiedText.FileItem(
						iconfied, nodeName, absolutePath);
				fileList.add(fileItem);
			}
			// The current-file check runs for every entry, even ones that got no item, comparing
			// absolute paths without case.
			if (!TextUtils.isEmpty(currentExclude)
					&& currentExclude.equals(f.getAbsolutePath().toLowerCase())) {
				currentFileName = nodeName;
			}
		}
		// ls is emptied on return, so callers cannot reuse its contents.
		if (ls != null) {
			ls.clear();
		}
		return currentFileName;
	}

	public static String populateFolderIcons(ArrayList<File> nodes,
			ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem> fileList, File currentDir) {
		// Same contract as populateFileIcons: null on missing input, and nodes emptied on return.
		String currentDirName = null;
		if (nodes == null || nodes.isEmpty() || fileList == null) {
			if (nodes != null) {
				nodes.clear();
			}
			return currentDirName;
		}
		String currentExclude = null;
		if (currentDir != null && currentDir.exists()) {
			currentExclude = currentDir.getAbsolutePath().toLowerCase();
		}
		Resources resources = ApplicationInit.appContext.getResources();
		// One drawable instance is shared by every folder item.
		Drawable iconfied = resources.getDrawable(R.drawable.folder);
		for (File f : nodes) {
			boolean nodeValid = false;
			if (f != null && f.exists() && f.isDirectory()) {
				// Paths are made relative to storage before the hidden-folder tests. Example: a
				// relative /temp/books is hidden, while /tmpfiles is kept, since only /tmp itself
				// and paths under /tmp/ match.
				String dirString = StorageUtils.toRelativePath(f.getAbsolutePath());
				// hide temp, font, tmp and setting scheme folders
				nodeValid = (!dirString.startsWith("/temp")
						&& !dirString.startsWith(fontPathSuffix)
						&& !dirString.equalsIgnoreCase("/tmp") && !dirString.startsWith("/tmp/") && !dirString
							.startsWith("/SettingScheme"));

			}
			if (nodeValid) {
				String nodeName = f.getName();
				String absolutePath = f.getAbsolutePath();

				com.nd.android.pandareader.browser.iconifiedText.FileItem fileItem = new com.nd.android.pandareader.browser.iconifiedText.FileItem(
						iconfied, nodeName, absolutePath);
				fileList.add(fileItem);

				// Only folders that stay visible can be reported as the current one.
				if (!TextUtils.isEmpty(currentExclude)
						&& currentExclude.toLowerCase().equals(f.getAbsolutePath().toLowerCase())) {
					currentDirName = nodeName;
				}
			}
		}
		if (nodes != null) {
			nodes.clear();
		}
		return currentDirName;
	}

	public static void sortFiles(File currentDir, File[] files, ArrayList<File> fileList, ArrayList<File> folderList) {
		// Null or empty input leaves both lists unchanged.
		if (files == null || files.length <= 0 || fileList == null || folderList == null) {
			return;
		}

		// Entries that are neither a folder nor a plain file are dropped.
		for (File f : files) {
			if (f.isDirectory()) {
				folderList.add(f);
			} else if (f.isFile()) {
				fileList.add(f);
			}
		}
		ResettableComparator<Object> sorter = null;
		try {
			// Both lists use the same cached sorter, reset after both sorts; a sort error is
			// logged.
			sorter = FileOpener.getSorter(currentDir.getAbsolutePath(),
					ReaderSettings.getInstance().getSortType());
			Collections.sort(folderList, sorter);
			Collections.sort(fileList, sorter);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			sorter.reset();
		}
	}

	/**
	 * Appends the two lists to the target: the second first when the folder
	 * site mode is 1, else last. Callers give the files, then the folders, so
	 * mode 0 (the sort dialog's check ticked) lists folders first.
	 * 
	 * @param fileList
	 *            target
	 * @param folder
	 *            items put first in mode 1 (callers give the files)
	 * @param file
	 *            items put first otherwise (callers give the folders)
	 */
	public static void mergeLists(ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem> fileList,
			ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem> folder,
			ArrayList<com.nd.android.pandareader.browser.iconifiedText.FileItem> file) {
		// Null or empty source lists are skipped; a null target adds nothing.
		if (fileList == null) {
			return;
		}
		// Mode 1 puts the files before the folders. Any other value puts the folders first.
		if (ReaderSettings.getInstance().getSortToggle() == 1) {
			if(folder != null && !folder.isEmpty()){
				fileList.addAll(folder);
			}
			if(file != null && !file.isEmpty()){
				fileList.addAll(file);
			} 
		} else {
			if(file != null && !file.isEmpty()){
				fileList.addAll(file);
			}
			if(folder != null && !folder.isEmpty()){
				fileList.addAll(folder);
			} 
		}
	}

	/**
	 * True for a folder that is the root itself, since the separator string starts with a path
	 * only when the path is the bare root, or that equals the internal data folder compared
	 * without case.
	 */
	public static boolean isSelectableFolder(File file) {
		// root folder or the data folder
		boolean selectable = File.separator.startsWith(file.getAbsolutePath())
				|| (StorageUtils.internalDir + StorageUtils.getDataPath()).equalsIgnoreCase(file.getAbsolutePath());
		return (file != null && file.isDirectory()) && selectable;
	}

	public static Dialog createSortDialog(Activity context,
			DialogInterface.OnClickListener okClick) {
		CustomDialog dlg = null;
		View sortPane = null;
		// A null context returns null.
		if (null != context) {
			sortPane = View.inflate(context, R.layout.layout_shelf_sort, null);
			View folderSitePanel = sortPane.findViewById(R.id.panel_folder_site);
			View sortByFnamePanel = sortPane.findViewById(R.id.panel_sort_fname);
			View sortByLibTimeView = sortPane.findViewById(R.id.panel_sort_lib_time);
			View sortByReadTimeView = sortPane.findViewById(R.id.panel_sort_read_time);

			View chkFolderSite = sortPane.findViewById(R.id.chk_folder_site);
			View rdoSortByFname = sortPane.findViewById(R.id.rdo_fname);
			View rdoSortByLibTime = sortPane.findViewById(R.id.rdo_lib_time);
			View rdoSortByReadTime = sortPane.findViewById(R.id.rdo_read_time);

			SkinManager.getInstance().register(SortOptionsPanel.class, sortPane);
			// Each row and its control share one listener, so tapping the label acts like tapping
			// the control.
			SortOptionClickListener labelClk = new SortOptionClickListener(
					rdoSortByReadTime, rdoSortByLibTime, rdoSortByFname);
			ToggleSelectClickListener toggleLabelClk = new ToggleSelectClickListener(
					chkFolderSite);
			folderSitePanel.setOnClickListener(toggleLabelClk);
			sortByFnamePanel.setOnClickListener(labelClk);
			sortByLibTimeView.setOnClickListener(labelClk);
			sortByReadTimeView.setOnClickListener(labelClk);
			chkFolderSite.setOnClickListener(toggleLabelClk);
			rdoSortByReadTime.setOnClickListener(labelClk);
			rdoSortByLibTime.setOnClickListener(labelClk);
			rdoSortByFname.setOnClickListener(labelClk);

			// The confirm listener gets the checkbox, the three choices and the caller's okClick
			// to run with them.
			SortConfirmListener btnP = new SortConfirmListener(chkFolderSite,
					rdoSortByReadTime, rdoSortByLibTime, rdoSortByFname,
					okClick);

			CancelChainListener cancel = new CancelChainListener();

			// Runs on dismiss with the pane registered with the skin manager above.
			SkinChangeListener dismiss = new SkinChangeListener(sortPane);

			DialogBuilder builder = new DialogBuilder(context)
					.setTitle(R.string.hint_shelf_sort)
					.setView(sortPane)
					.setPositiveButton(R.string.common_btn_confirm, btnP)
					.setNegativeButton(R.string.cancel, cancel)
					.setOnDismissListener(dismiss);

			dlg = builder.create();
		}
		// The built dialog also gets the pane as its custom view.
		if (null != sortPane) {
			((CustomDialog) dlg).setCustomView(sortPane);
		}
		return dlg;
	}

	/**
	 * Needs a dialog from createSortDialog, since it finds the sort controls by id.
	 */
	public static void restoreSortChoice(CustomDialog dlg) {
		int sortType = ReaderSettings.getInstance().getSortType();
		int sortChoiceId = R.id.rdo_fname;
		// Inverse of getSortIdForView: 2 read time, 1 library time, anything else file name.
		if (sortType == 2) {
			sortChoiceId = R.id.rdo_read_time;
		} else if (sortType == 1) {
			sortChoiceId = R.id.rdo_lib_time;
		}
		View sortChoiceView = dlg.findViewById(sortChoiceId);
		// A click rather than a direct state change, so the choice listener updates the group as
		// it does for a user tap.
		sortChoiceView.performClick();
		View chkFolderSite = dlg.findViewById(R.id.chk_folder_site);
		// The folder checkbox is shown selected when the mode is not 1, when mergeLists puts
		// folders first; mode 1 puts them after the files.
		chkFolderSite.setSelected(ReaderSettings.getInstance().getSortToggle() != 1);
	}

	/** Maps the chosen view to a sort type: 0 file name, 1 library time, 2 read time. */
	public static int getSortIdForView(View sortView) {
		// A null view or any other id gives 0, the file-name sort.
		int result = 0;
		if (null != sortView) {
			if (sortView.getId() == R.id.rdo_lib_time) {
				result = 1;
			} else if (sortView.getId() == R.id.rdo_read_time) {
				result = 2;
			}
		}
		return result;
	}

	/**
	 * Maps 0 to 2 onto fixed folders under the external storage root; any other value gives an
	 * empty string.
	 */
	public static String getDefaultFolderPath(int which) {
		String path = "";
		switch (which) {
		case 0:
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/iReader/books";
			break;
		case 1:
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/QQReader/Download";
			break;
		case 2:
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/KingReader/BookShelf";
			break;
		};
		return path;
	}

	/**
	 * Label resources for the same three choices as getDefaultFolderPath; other values give 0.
	 */
	public static int getImportLabelRes(int which) {
		int res = 0;
		switch (which) {
		case 0:
			res = R.string.file_lib_import_0;
			break;
		case 1:
			res = R.string.file_lib_import_1;
			break;
		case 2:
			res = R.string.file_lib_import_2;
			break;
		};
		return res;
	}
}
