/*
 * Back-key handler for the push dialog of ZineDialogActivity. On Back it forces the dialog's
 * mShowing flag to true by reflection. If the first update in UpdateChecker.updates asks to
 * notify, it posts a notification whose tap reopens ZineDialogActivity with the same push extras.
 * It then dismisses the dialog and finishes. PushNotifyClickListener does the same from a button.
 */
package com.nd.android.pandareader.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.zone.UpdateChecker;
import com.nd.android.wscc.R;

import java.lang.reflect.Field;

final class PushKeyListener implements DialogInterface.OnKeyListener {
	final ZineDialogActivity activity;

	PushKeyListener(final ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Only the key-down answers, so the release does not fire a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				// Targets the private mShowing field declared on the dialog's superclass. A
				// reflection failure is only printed, and the handler carries on.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// updates.get(0) needs a non-empty list.
			if (UpdateChecker.updates.get(0).shouldNotify()) {
				NotificationManager notificationManager = (NotificationManager) activity.context
						.getSystemService("notification");
				Notification notification = new Notification(R.drawable.icon,
						UpdateChecker.updates.get(0).getTitle(), System.currentTimeMillis());
				Intent intent = new Intent(activity.context,
						ZineDialogActivity.class);
				// The three extras come from this activity's launch intent, which must carry
				// extras, so a tap restores the same content and update link.
				intent.putExtra("PushItemId", activity.getIntent().getExtras().getInt("PushItemId"));
				intent.putExtra("dialogContent", activity.getIntent().getExtras().getString("dialogContent"));
				intent.putExtra("lastVersionUrl", activity.getIntent().getExtras().getString("lastVersionUrl"));
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
				// its extras.
				PendingIntent pendingIntent = PendingIntent.getActivity(activity.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(activity.context, UpdateChecker.updates.get(0).getTitle(),
						activity.getString(R.string.push_hint), pendingIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_SOUND;
				// The fixed id ServerUrls.appCode makes a later notice replace this one.
				notificationManager.notify(ServerUrls.appCode, notification);
			}
			dialog.dismiss();
			activity.finish();
		}
		return false;
	}
}
