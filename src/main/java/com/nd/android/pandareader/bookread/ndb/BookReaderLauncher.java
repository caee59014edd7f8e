package com.nd.android.pandareader.bookread.ndb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a book, comic or magazine of the store (the readbook, readcomic, readmag and listenbook
 * actions): hands the action's bundle ("magazine" book info, key_primeval_url, chapter index,
 * offsets) to MagazineDispatchActivity, which loads it and picks the reader.
 */
public final class BookReaderLauncher {
	private final Activity activity;
	private final Bundle bundle;

	public BookReaderLauncher(Activity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	public void launch() {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, MagazineDispatchActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
