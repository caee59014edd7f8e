/*
 * Receives the result of the zone-configuration request for BookStoreActivity, stores the config
 * and applies it when present. Success and error both end by scheduling the page-swipe guide on
 * the activity's root layout, so the guide appears even when the request fails.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdZoneConfigData;

final class BookStoreConfigCallback
    implements PullListener
{

    @Override
    public final void onPulled(int i, Object obj, PullResult pullresult)
    {
        // Overwrites any earlier config, so a null result leaves zoneConfig null and
        // BookStoreStyleClickListener then ignores every click.
        activity.zoneConfig = (NdZoneConfigData)obj;
        if(activity.zoneConfig != null)
            BookStoreActivity.applyZoneConfig(activity);
        WizardManager.showWizardDelayed(activity, activity.rootLayout, GuideScene.viewpager_lr);
    }

    @Override
    public final void onError(int i, int j, PullResult pullresult)
    {
        WizardManager.showWizardDelayed(activity, activity.rootLayout, GuideScene.viewpager_lr);
    }

    final BookStoreActivity activity;

    BookStoreConfigCallback(BookStoreActivity bookstoreactivity)
    {
        super();
        activity = bookstoreactivity;
    }

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    BookStoreConfigCallback(BookStoreActivity bookstoreactivity, byte byte0)
    {
        this(bookstoreactivity);
    }
}
