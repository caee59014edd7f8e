/*
 * Receives the style layout's form-loading callbacks, copies a title into ReadFeedbackActivity's
 * titleText, then asks the activity to redraw its title bar.
 */
package com.nd.android.pandareader.bookread.feedback;

import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdStyleFormData;

final class FeedbackDataListener implements StyleFormCallback
{

    /**
     * Create instance
     * 
     * @param readFeedbackActivity
     */
    FeedbackDataListener(ReadFeedbackActivity readFeedbackActivity)
    {
        activity = readFeedbackActivity;
    }

    @Override
    public final void onFormLoaded(NdStyleFormData dataEntity)
    {
        // A null form leaves the title taken from the intent extra unchanged.
        if (dataEntity != null)
        {
            activity.titleText = dataEntity.title;
            activity.updateTitle();
        }
    }

    @Override
    public final void onReset()
    {
        // On reset the title falls back to the error-title string resource.
        activity.titleText = activity.getResources().getString(R.string.error_title);
        activity.updateTitle();
    }

    final ReadFeedbackActivity activity;
}
