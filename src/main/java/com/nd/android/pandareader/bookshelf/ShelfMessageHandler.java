/*
 * Main-thread handler for two messages. Message 1050 closes edit mode by clicking the complete
 * button and removing dialogs 3200 and 0. Message 1060 redraws the sync button from
 * SynchroManager's stage. Other codes go to the base Handler.
 */
package com.nd.android.pandareader.bookshelf;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class ShelfMessageHandler extends Handler {
	ShelfMessageHandler(BookShelfActivity context) {
		super();
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1050) {
			if (activity.isEditMode) {
				View exitView = activity.findViewById(R.id.shelf_complete_button);
				if (exitView != null) {
					exitView.performClick();
				}
				activity.removeDialog(3200);
				activity.removeDialog(0);
			}
		} else if (msg.what == 1060) {
			if (activity.syncIcon != null && activity.syncLabel != null) {
				Drawable drawable = null;

				int stage = SynchroManager.getSyncStage();
				// Stage 1 with no scan yet (last update time at or below zero) shows the waiting
				// text. Stages 2 and 3 show the percentage, so 45 becomes "45%", with its progress
				// drawable. Every other case shows the plain label and clears the icon image.
				if (stage == 1 && SynchroManager.getFileScanner().getLastUpdateTime() <= 0) {
					activity.syncLabel.setText(R.string.syn_waitting, true);
				} else if (stage == 2 || stage == 3) {
					int progress = SynchroManager.getSyncStatus();
					activity.syncLabel.setText(new StringBuilder().append(progress).append("%").toString(), true);
					drawable = SynchroManager.getSyncProgressDrawable(progress);
				} else {
					activity.syncLabel.setText(R.string.syn_label, false);
				}
				activity.syncIcon.setImageDrawable(drawable);

				if (stage == 0) {
					SynchroManager.stopSyncButtonAnimation(activity.syncIcon);
					activity.syncIcon.setTag(null);
				} else {
					// The icon's tag marks a running animation. It is started once while the stage
					// is non-zero and stopped when the stage returns to 0.
					if (activity.syncIcon.getTag() == null) {
						SynchroManager.startSyncButtonAnimation(activity.syncIcon);
						activity.syncIcon.setTag(Integer.valueOf(1));
					}
				}

				SkinManager.getInstance().applyIcon(activity.syncIcon, 24, false);
				SkinManager.getInstance().applyTextColor(activity.syncLabel);
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
