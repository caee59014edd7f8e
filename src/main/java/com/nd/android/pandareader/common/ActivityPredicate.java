/*
 * Test that StackFindTask applies to each stacked activity, checking from the top down.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

public interface ActivityPredicate {
	public abstract boolean matches(final BaseActivity activity);
}
