/*
 * Handler for the text viewer's purchase results. Message 4302 carries a ResultMessage, and its
 * code picks the step: 0 starts the current purchase task, 5 reposts the same result as 4301, -9
 * hides the waiting indicator, and any other code goes to BatchPurchaseHelper.dispatchMessage.
 * Message 4301 inflates a confirmation dialog that shows the result's title and a payment check
 * box; its confirm and cancel listeners decide whether the task runs. Any other message goes to
 * Handler's default handling.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import com.nd.android.wscc.R;

final class BatchDownloadHandler extends Handler
{
	final TextViewerActivity activity;
	
	BatchDownloadHandler(TextViewerActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public final void handleMessage(Message msg)
	{
		if( msg.what == 4301 && msg.obj != null && msg.obj instanceof ResultMessage )
		{
			final ResultMessage message = (ResultMessage)msg.obj;
			View view = View.inflate(this.activity, R.layout.dialog_hit_download, null);
			if (view != null)
			{
				final TextView lblTitle = (TextView) view.findViewById(R.id.txt_batch_download);
				lblTitle.setText(message.getTitle());
				
				final View checkPayment = view.findViewById(R.id.chk_batch_payment);
				// The check box starts selected, so confirming without touching it turns batch
				// purchase on.
				checkPayment.setSelected(true);
				checkPayment.setOnClickListener(new PaymentCheckClickListener(this));
				SkinManager.getInstance().applySkin(checkPayment, false);
				
				DialogBuilder builder = new DialogBuilder(this.activity);
				builder.setTitle(R.string.hite_humoral).setView(view)
								.setPositiveButton(R.string.common_btn_confirm, new BatchDownloadConfirmListener(this, checkPayment))
								.setNegativeButton(R.string.cancel, new BatchDownloadCancelListener(this)).show();
			}
			
		}
		else if( msg.what == 4302 && msg.obj != null && msg.obj instanceof ResultMessage )
		{
			ResultMessage result = (ResultMessage)msg.obj;
			if( result.getCode() == 0 )
			{
				BatchPurchaseHelper.startCurrentTask();
			}
			else if( result.getCode() == 5 )
			{
				// Reposting through the queue shows the dialog on a later pass of this same
				// handler, under the 4301 branch.
				msg = this.obtainMessage(4301, result);
				this.sendMessage(msg);
			}
			else if (result.getCode() == -9)
			{
				activity.hideWaiting();
			}
			else
			{
				BatchPurchaseHelper.dispatchMessage(this.activity, result, new BatchDownloadCallback(this));
			}
		}
		else
		{
			super.handleMessage(msg);
		}
	}
}
