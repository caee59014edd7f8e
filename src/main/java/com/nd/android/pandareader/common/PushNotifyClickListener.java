/*
 * Button handler on the push dialog of ZineDialogActivity that does what PushKeyListener does on
 * Back. It forces the dialog's mShowing flag to true and posts a reopen notification when the
 * first update in UpdateChecker.updates wants one. It then dismisses the dialog and finishes the
 * activity.
 */
package com.nd.android.pandareader.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.zone.UpdateChecker;
import com.nd.android.wscc.R;

import java.lang.reflect.Field;

final class PushNotifyClickListener implements DialogInterface.OnClickListener {
	final ZineDialogActivity activity;

	PushNotifyClickListener(final ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Sets the private mShowing field on the dialog's superclass by reflection. A failure
			// is printed and ignored.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Needs a non-empty updates list. A notification is built only when shouldNotify() is
		// true.
		if (UpdateChecker.updates.get(0).shouldNotify()) {
			NotificationManager notificationManager = (NotificationManager) activity.context
					.getSystemService("notification");
			Notification notification = new Notification(R.drawable.icon, UpdateChecker.updates
					.get(0).getTitle(), System.currentTimeMillis());
			Intent noIntent = new Intent(activity.context,
					ZineDialogActivity.class);
			// Copies PushItemId, dialogContent and lastVersionUrl from the launch intent, so
			// tapping reopens the same dialog. The launch intent must have extras.
			noIntent.putExtra("PushItemId", activity.getIntent().getExtras().getInt("PushItemId"));
			noIntent.putExtra("dialogContent", activity.getIntent().getExtras().getString("dialogContent"));
			noIntent.putExtra("lastVersionUrl", activity.getIntent().getExtras().getString("lastVersionUrl"));
			// Request code 0 plus FLAG_UPDATE_CURRENT keeps a single pending intent and refreshes
			// its extras.
			PendingIntent contentIntent = PendingIntent.getActivity(activity.context, 0, noIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(activity.context, UpdateChecker.updates.get(0).getTitle(),
					activity.getString(R.string.push_hint), contentIntent);
			// The notification clears itself when tapped and plays the default sound.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			// Posting under ServerUrls.appCode replaces any earlier notice with the same id.
			notificationManager.notify(ServerUrls.appCode, notification);
		}
		dialog.dismiss();
		activity.finish();
	}
}
