package com.nd.android.pandareader.wxapi;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;
import com.nd.android.pandareader.share.ShareActivity;

/**
 * Matches the share screen that is still open under WXEntryActivity; a null never matches.
 */
final class ActivityMatcher implements ActivityPredicate
{
	final WXEntryActivity activity;

	ActivityMatcher(WXEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean matches(BaseActivity baseactivity)
	{
		return baseactivity != null && (baseactivity instanceof ShareActivity);
	}
}
