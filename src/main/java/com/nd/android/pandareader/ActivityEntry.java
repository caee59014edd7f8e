/*
 * Pairs an activity name with its Activity class in a mutable holder whose two public fields are
 * set by the constructor.
 */
package com.nd.android.pandareader;

import android.app.Activity;

/**
 * 该类把每个Activity名字与所对应的Activity类关联起来
 * 
 * */

public final class ActivityEntry {
	
	public String name = null;
	public Class<? extends Activity> activityClass = null;
	
	public ActivityEntry(String name, Class<? extends Activity> activityClass) {
		this.name = name;
		this.activityClass = activityClass;
	}
	
}
