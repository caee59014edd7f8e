/*
 * Moves the image viewer to the next chapter by one of three routes: online navigation, the next
 * entry of a zip or rar archive, or the next file beside the current one. Archive entries are
 * extracted to a temp folder and opened in a new VipImage or a TextViewerActivity, which receives
 * the archive path, entry lists and position so that a later press can continue; the current
 * screen then finishes. Plain next files either reload in place through pageReadyHandler or go
 * through TransferNextOrPrevImage.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.IOException;

final class NextChapterClickListener implements View.OnClickListener {
	final VipImage vipImage;

	NextChapterClickListener(final VipImage parent) {
		vipImage = parent;
	}

	@Override
	public final void onClick(View view) {
		vipImage.hideMenu();
		// Online navigation is used only when siteFlag is 1; other online cases fall through to
		// the file-based branches.
		if (vipImage.isOnlineMode() && vipImage.siteFlag == 1) {
			VipImage.gotoNextChapterOnline( vipImage);
		} else if ((vipImage.compressFilePath != null)
				&& ((vipImage.compressFilePath.endsWith(".zip")) || (vipImage.compressFilePath.endsWith(".rar")))) {
			// filePosition indexes filePaths, fileNames and compressEntryIds alike; with 5
			// entries, position 4 is the last, so only a toast appears.
			if (vipImage.filePosition == -1 + vipImage.filePaths.size()) {
				Toast.makeText(vipImage, vipImage.getString(R.string.last_chapter), Toast.LENGTH_SHORT).show();
			} else {
				vipImage.filePosition = (1 + vipImage.filePosition);
				final String str = (String) vipImage.filePaths.get(vipImage.filePosition);
				String absolutePath = "";
				int compressId = -1;
				if (vipImage.compressFilePath.endsWith(".zip")) {
					// A zip entry is extracted by its stored numeric id, which is also passed on
					// as the chapter index and saved with the read progress; rar entries keep the
					// -1 default.
					compressId =Integer.parseInt((String) vipImage.compressEntryIds.get(vipImage.filePosition)) ;
					final ZipCompressFile localZipFile = new ZipCompressFile(vipImage.compressFilePath);
					try {
						localZipFile.extractIndexAsTempFile(str, compressId
						);
					} catch (final IOException localIOException) {
						// A zip extract error is printed and reported, and the screen closes.
						localIOException.printStackTrace();
						Toast.makeText(vipImage, vipImage.getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
						vipImage.finish();
						return;
					}
					// Zip output is looked up with resolveExistingPath, while the rar branch
					// builds the path with resolvePath after turning backslashes in the entry name
					// into the platform separator.
					absolutePath = StorageUtils.resolveExistingPath(
							"/temp/" + (String) vipImage.filePaths.get(vipImage.filePosition));
					
				} else {
					try {
						CompressFileFactory.createCompressFile(vipImage.compressFilePath).extractEntry(str, false);
					} catch (final Exception localException) {
						Toast.makeText(vipImage, vipImage.getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
						vipImage.finish();
						return;
					}
					absolutePath = StorageUtils.resolvePath("/temp/" + str.replace("\\", File.separator));
				}
				// The extracted file's suffix, checked against the fileEndingImage resource list,
				// decides between another image viewer and the text viewer.
				if (AppUtils.endsWithResourceSuffix(absolutePath, R.array.fileEndingImage)) {
					final Intent intent = new Intent(vipImage, VipImage.class);
					intent.putStringArrayListExtra("fileList", vipImage.fileNames);
					intent.putExtra("absolutePath", absolutePath);
					// The new viewer receives the current zoom and rotation steps.
					intent.putExtra("scaleStep", vipImage.scaleStep);
					intent.putExtra("rotateSetp", vipImage.rotateStep);
					final Bundle bundle = new Bundle();
					bundle.putString("from", "RARBrowser");
					bundle.putBoolean("isFromHistory", true);
					bundle.putStringArrayList("filePathList", vipImage.filePaths);
					bundle.putStringArrayList("fileList", vipImage.fileNames);
					bundle.putStringArrayList("compressEntryIdList", vipImage.compressEntryIds);
					bundle.putString("compressFileAbsolutePath", vipImage.compressFilePath);
					bundle.putInt("filePosition", vipImage.filePosition);
					intent.putExtras(bundle);
					vipImage.startActivity(intent);
					final FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
					favoriteDatabase.openDatabase();
					// Progress is stored as 100 only when the new position is the last entry: with
					// 5 entries, moving to position 4 stores 100 and moving to 3 stores 0.
					boolean isdone = vipImage.filePosition >= -1 + vipImage.filePaths.size();
					favoriteDatabase.updateReadProgress(vipImage.compressFilePath, str,compressId, isdone ? 100 : 0);
					favoriteDatabase.close();
				} else {
					Intent intent = new Intent(vipImage, TextViewerActivity.class);
					intent.putStringArrayListExtra("fileList", vipImage.fileNames);
					// The text viewer receives the archive path itself, not the extracted file;
					// the entry name and index go in the bundle.
					intent.putExtra("absolutePath", vipImage.compressFilePath);
					Bundle bundle = new Bundle();
					bundle.putString("from", "RARBrowser");
					bundle.putBoolean("isFromHistory", true);
					bundle.putStringArrayList("filePathList", vipImage.filePaths);
					bundle.putStringArrayList("fileList", vipImage.fileNames);
					bundle.putStringArrayList("compressEntryIdList", vipImage.compressEntryIds);
					bundle.putString("compressFileAbsolutePath", vipImage.compressFilePath);
					bundle.putInt("filePosition", vipImage.filePosition);
					bundle.putInt("chapterIndex", compressId);
					bundle.putString("chapterName", str);
					intent.putExtras(bundle);
					vipImage.startActivity(intent);
				}
				vipImage.finish();
			}
		} else if (vipImage.nextFile == null) {
			Toast.makeText(vipImage, vipImage.resources.getString(R.string.vipImage_label_lastVipPicAlready),
					Toast.LENGTH_SHORT).show();
		} else if (vipImage.fromSource.equals("NDZ")) {
			VipImage.openNdzChapter(vipImage,vipImage.nextFile);
			vipImage.finish();
			VipImage.setExitRequested(vipImage);
		} else {
			vipImage.filePath = vipImage.nextFile.getAbsolutePath();
			System.gc();
			VipImage.notifyService(vipImage, vipImage.filePath, "");
			// The suffix test is case-insensitive and matches only bmp, jpg and png; these files
			// reload in this same activity through pageReadyHandler instead of starting a new one.
			if ((vipImage.filePath.toLowerCase().endsWith("bmp")) || (vipImage.filePath.toLowerCase().endsWith("jpg"))
					|| (vipImage.filePath.toLowerCase().endsWith("png"))) {
				vipImage.pageReadyHandler.sendEmptyMessage(0);
				VipImage.setExitRequested(vipImage);
				return;
			}
			Intent intent = new Intent(vipImage, TransferNextOrPrevImage.class);
			Bundle bundle = new Bundle();
			// Only a directory source adds fileList to the bundle; other sources send just the
			// absolute path.
			if (vipImage.fromSource.equals("directory")) {
				bundle.putString("from", "directory");
				bundle.putStringArrayList("fileList", vipImage.fileList);
			}
			bundle.putString("absolutePath", vipImage.filePath);
			intent.putExtras(bundle);
			vipImage.startActivity(intent);
			vipImage.finish();
			VipImage.setExitRequested(vipImage);
		}
	}
}
