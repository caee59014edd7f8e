/*
 * Builds a dialog for a payment outcome. The setters store button labels and listeners, and
 * createDialog reads them into a new DialogBuilder, so the setters must run before createDialog to
 * take effect.
 */
package com.nd.android.pandareader.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

public final class PaymentDialogBuilder
{
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private int positiveTextRes;
    private int negativeTextRes;
    private Activity activity;

    public PaymentDialogBuilder(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Picks the message in this order: the result's own message if it is non-empty, else its first
     * item, else the defaultMessageRes resource. A null resultMessage goes straight to the
     * default.
     */
    public final DialogBuilder createDialog(ResultMessage resultMessage, int defaultMessageRes)
    {
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        dialogBuilder.setTitle(R.string.hite_humoral);
        if ((resultMessage != null) && (!TextUtils.isEmpty(resultMessage.getMessage())))
            dialogBuilder.setMessage(resultMessage.getMessage());
        else if ((resultMessage != null) && (resultMessage.getItems() != null) && (resultMessage.getItems().size() > 0))
            dialogBuilder.setMessage((CharSequence)resultMessage.getItems().get(0));
        else
            dialogBuilder.setMessage(defaultMessageRes);
        // A button is added only when its listener was set; a label without a listener has no
        // effect.
        if (this.positiveListener != null)
            dialogBuilder.setPositiveButton(this.positiveTextRes, this.positiveListener);
        if (this.negativeListener != null)
            dialogBuilder.setNegativeButton(this.negativeTextRes, this.negativeListener);
        return dialogBuilder;
    }

    public final void setPositiveButton(int textRes, DialogInterface.OnClickListener listener)
    {
        this.positiveTextRes = textRes;
        this.positiveListener = listener;
    }

    /**
     * The negative label is fixed to the cancel resource, so callers choose only the listener.
     */
    public final void setNegativeButton(DialogInterface.OnClickListener listener)
    {
        this.negativeTextRes = R.string.common_button_cancel_2;
        this.negativeListener = listener;
    }
}
