/*
 * Runs on the UI thread with a load result and turns it into navigation. Message 1362 or status 0
 * shows a file-format toast, and location -1 opens the chapter list. Otherwise a text or image
 * viewer is started with a bundle built from the opener's fields, after which the host activity is
 * finished.
 */
package com.nd.android.pandareader.bookread.unzip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

final class ChapterResultHandler extends Handler {

	final ChapterOpener owner;

	ChapterResultHandler(ChapterOpener owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1362) {
			ToastHelper.showLong(R.string.fileFormatError);
		} else {
			Intent intent = null;

			Bundle nextBundle = new Bundle();
			if (owner.status == 0) {
				ToastHelper.showLong(R.string.fileFormatError);
				return;
			}

			if (owner.location == -1) {
				NDZContents.open(ChapterOpener.hostActivity, owner.bookPath,
						owner.bookInfo, owner.chapters, owner.readMode);
			} else {
				// Location -2 is checked before status, so the first chapter opens in the text
				// viewer whatever non-zero status extraction returned.
				if (owner.location == -2) {

					intent = new Intent(owner.resolveActivity(), TextViewerActivity.class);
					nextBundle.putString("absolutePath", owner.bookPath);
					nextBundle.putStringArrayList("chaptersList", owner.chapters);
					nextBundle.putString("chapterName", owner.chapters.get(0));
					nextBundle.putLong("location", 0);
					nextBundle.putInt("sectOffset", 0);

				} else if (owner.status == 1) {

					intent = new Intent(owner.resolveActivity(), TextViewerActivity.class);
					nextBundle.putString("absolutePath", owner.bookPath);
					nextBundle.putStringArrayList("chaptersList", owner.chapters);
					nextBundle.putString("chapterName", owner.chapterName);
					nextBundle.putLong("location", owner.location);
					nextBundle.putInt("sectOffset", owner.sectOffset);
					// actualOffset is copied from the original request bundle, or defaults to 0.
					nextBundle.putInt("actualOffset", (owner.params != null) ? owner.params.getInt("actualOffset") : 0);

				} else if (owner.status == 2) {

					intent = new Intent(owner.resolveActivity(), VipImage.class);
					// For status 2 the extracted file is looked up under /temp/ by chapter name,
					// and String.replace turns every ".zip" in the path into ".gif", e.g.
					// ".../temp/c1.zip" becomes ".../temp/c1.gif".
					String path = StorageUtils.resolveExistingPath("/temp/" + owner.chapterName);
					if (path.endsWith(".zip")) {
						path = path.replace(".zip", ".gif");
					}
					Logger.info("path:" + path);
					nextBundle.putString("absolutePath", path);
					nextBundle.putString("ndzpath", owner.bookPath);
					nextBundle.putString("chapterName", owner.chapterName);
					nextBundle.putString("from", "NDZ");
					nextBundle.putStringArrayList("chaptersList", owner.chapters);
				}

				// When location is not -2, any status other than 1 or 2 leaves intent null, so
				// nothing is launched and the host stays open.
				if (intent != null) {
					intent.putExtras(nextBundle);
					owner.resolveActivity().startActivity(intent);
					if (null != ChapterOpener.hostActivity) {
						ChapterOpener.hostActivity.finish();
						ChapterOpener.hostActivity = null;
					}
				}
			}

		}
	}
}
