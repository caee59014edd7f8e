/*
 * Positive-button handler for the same discard-input dialog: it dismisses the dialog, hides the
 * soft keyboard from the form's edit text when one exists, then finishes the feedback activity,
 * abandoning what was typed.
 */
package com.nd.android.pandareader.bookread.feedback;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.form.WinEditFormView;

final class ConfirmExitListener implements DialogInterface.OnClickListener
{

    /**
     * Create instance
     * 
     * @param readFeedbackActivity
     * @param editFormView
     */
    ConfirmExitListener(ReadFeedbackActivity readFeedbackActivity, WinEditFormView editFormView)
    {
        activity = readFeedbackActivity;
        editForm = editFormView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // The edit text is read from the form at click time and may be absent, so the keyboard
        // step is skipped then.
        if (editForm.getEditText() != null)
        {
            AppUtils.hideSoftInput(editForm.getEditText());
        }
        activity.finish();
    }

    final ReadFeedbackActivity activity;
    private final WinEditFormView editForm;

}
