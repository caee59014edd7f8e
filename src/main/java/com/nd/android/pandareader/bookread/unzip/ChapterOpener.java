/*
 * Entry point for opening an NDZ book: start copies the request bundle into a fresh opener and
 * runs ChapterLoadTask off the UI thread, and ChapterResultHandler later reads the same fields to
 * decide which screen to launch. A location of -1 asks for the chapter list, and -2 asks for the
 * first chapter.
 */
package com.nd.android.pandareader.bookread.unzip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.util.AppUtils;

import java.util.ArrayList;

public final class ChapterOpener {

	public static void start(Activity parentIfHave, Bundle bundle) {

		// The result handler is built together with the opener, so it binds to the calling
		// thread's looper; this check makes replies land on the UI thread.
		if (null == parentIfHave || !AppUtils.isMainThread()) {
			return ;
		}
		
		ChapterOpener opener;
		opener = new ChapterOpener();
		opener.activity = parentIfHave;
		opener.params = bundle;
		
		 Bundle data = bundle;
		 if (null != data) {
		 opener.bookPath = data.getString("absolutePath");
		 opener.chapterName = data.getString("chapterName");
		 opener.location = data.getLong("location");
		 opener.sectOffset = data.getInt("sectOffset");
		 opener.chapters = data.getStringArrayList("chaptersList");
		 opener.readMode = data.getString("read");
		 }
		 opener.bookInfo = new NdzBookInfo(opener.bookPath);

		// A -1 request is dropped while a chapter list screen is already open.
		if (opener.location == -1 && NDZContents.isActive) {
			return;
		}
		
		Activity activity = opener.resolveActivity();
		// A BaseActivity receives the task through showWaiting; otherwise a plain thread runs it.
		if (activity instanceof BaseActivity) {
			((BaseActivity)activity).showWaiting(opener.loadTask);
		} else {
			Thread thread = new Thread(opener.loadTask);
			thread.start();
		}
	}


	/**
	 * Set after start returns; the result arrives through a message handled later on this same
	 * thread, so the field is already set by then.
	 */
	public static void openChapter(Activity con, String filepath) {
		Bundle data = new Bundle();
		data.putString("absolutePath", filepath);
		data.putLong("location", -1);
		data.putString("read", "content");
		start(con, data);
		hostActivity = con;
	}

	/**
	 * Falls back to the top of the activity stack when no activity was supplied.
	 */
	final Activity resolveActivity() {
		Activity activity;
		if (this.activity == null) {
			activity = ActivityStack.getTopActivity();
		} else {
			activity = this.activity;
		}
		return activity;
	}

	private Activity activity;

	Bundle params;

	private ChapterOpener() {
	}

	int status = 0;

	String bookPath = null;
	String chapterName = null;
	String readMode = "info";

	long location = 0;
	int sectOffset = 0;

	NdzBookInfo bookInfo = null;

	ArrayList<String> chapters = null;

	private Runnable loadTask = new ChapterLoadTask(this);
	 static Activity hostActivity;

	Handler resultHandler = new ChapterResultHandler(this);


}
