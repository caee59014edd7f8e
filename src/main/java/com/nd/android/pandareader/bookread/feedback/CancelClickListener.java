/*
 * Negative-button handler for the discard-input dialog raised by ReadFeedbackActivity's back
 * button; it only dismisses the dialog, leaving the activity and the typed text in place.
 */
package com.nd.android.pandareader.bookread.feedback;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{

    /**
     * Create instance
     * 
     * @param readFeedbackActivity
     */
    CancelClickListener(ReadFeedbackActivity readFeedbackActivity)
    {
        activity = readFeedbackActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    final ReadFeedbackActivity activity;

}
