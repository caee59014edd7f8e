/*
 * AsyncTask that keeps the ApplicationInit it was built with; its background step returns null and
 * does nothing else.
 */
package com.nd.android.pandareader;

import android.os.AsyncTask;

final class InitTask extends AsyncTask<Object, Object, Object> {

	InitTask(ApplicationInit assigned) {
		app = assigned;
	}

	@Override
	protected final Object doInBackground(Object... objects) {
		return null;
	}

	final ApplicationInit app;
}
