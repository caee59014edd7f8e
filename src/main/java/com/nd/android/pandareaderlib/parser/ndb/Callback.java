/*
 * Base for asynchronous result handlers. Subclasses must implement onSuccess, while onFailure only
 * logs unless it is overridden. A map that is created on first use carries extra values that the
 * caller sets.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class Callback<T> {
	
	public void onFailure() {
		Log.e("[Callback]", "[onFailure]");
	}
	
	public abstract void onSuccess(T t);
	
	public final Object getExtra(String key) {
		return extras == null ? null : extras.get(key);
	}
	
	public final Callback<T> putExtra(String key, Object value) {
		if (extras == null) extras = new HashMap<String, Object>();
		extras.put(key, value);
		return this;
	}
	
	private Map<String, Object> extras;
}
