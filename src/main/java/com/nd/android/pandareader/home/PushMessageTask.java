/*
 * Checks for a new push message in the background and posts it as a notification that opens the
 * app's main screen. doInBackground asks NdDataHelper.getPushData for data, passing the last
 * stored message id or -1 when none is stored. onPostExecute acts only on resultState 10000. It
 * then stores the message id and the interval that PushNotificationScheduler reads under
 * PushTimeInterval.
 */
package com.nd.android.pandareader.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdPushData;

public final class PushMessageTask extends AsyncTask<Object, Integer, NdPushData> {
	private Context context;

	public PushMessageTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final NdPushData doInBackground(Object... params) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);

		return NdDataHelper.getPushData(sharedPreferences.getInt("PushMessageId", -1));
	}

	@Override
	protected final void onPostExecute(NdPushData result) {
		super.onPostExecute(result);
		NdPushData info = result;
		if (info != null && info.resultState == 10000) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					R.drawable.icon, info.title, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent = null;
			if (!TextUtils.isEmpty(info.url)) {
				// With a url the app opens on it at once; the notification opens the app as well.
				AppUtils.openPandareader(context, info.url);
			}
			// The tap intent starts the Pandareader activity as a launcher would; NEW_TASK is set
			// because the pending intent is not started from within an existing activity task.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(context.getPackageName(),
					"com.nd.android.pandareader.home.Pandareader"));
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent =
					PendingIntent.getActivity(context, 0, intent, 0);
			// An empty title falls back to the app name; the content text is used as sent.
			String title = !TextUtils.isEmpty(info.title)
					? info.title
					: ApplicationInit.appContext.getString(R.string.app_name);
			String desc = info.content;
			notification.setLatestEventInfo(context, title, desc, pendingIntent);
			// The notification id is the message id plus 1236, e.g. id 7 gives 1243. The id and
			// timeInterval are parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException and the settings below are not saved.
			notificationManager.notify(Integer.parseInt(info.id) + 1236,
					notification);

			SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("PushMessageId", Integer.parseInt(info.id));
			editor.putInt("PushTimeInterval", Integer.parseInt(info.timeInterval));
			editor.commit();
		}
	}

}
