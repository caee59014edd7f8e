/*
 * Negative-button handler for the three-button install dialog; it keeps a checker reference and
 * performs no action.
 */
package com.nd.android.pandareader.update;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateChecker checker;
	 
	UpdateCancelListener(UpdateChecker checker)
	{
		this.checker = checker;
	}
    public final void onClick(DialogInterface dialog, int which) {
        // 什么都不做，关闭提示框即可。
    }
}
