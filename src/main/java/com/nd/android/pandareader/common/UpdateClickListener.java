/*
 * Update button handler for ZineDialogActivity. It acts only when the first update's type is
 * non-zero and lastVersionUrl is non-blank. It then needs mounted external storage. Without
 * storage it sets mShowing false, shows a toast and returns before dismiss and finish, so the
 * activity stays. With storage it sets mShowing true, turns on ApplicationInit.testMode and routes
 * the URL through ActionRouter. Every other path just dismisses and finishes.
 */
package com.nd.android.pandareader.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.zone.UpdateChecker;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.lang.reflect.Field;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	final ZineDialogActivity activity;

	UpdateClickListener(final ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (UpdateChecker.updates.get(0).getType() != 0) {
			Bundle bundle = activity.getIntent().getExtras();
			final String rawUrl = bundle.getString("lastVersionUrl");
			// The URL is trimmed, so one made only of spaces counts as missing.
			final String url = rawUrl == null ? null : rawUrl.trim();
			if (url != null && !url.equals("")) {
				boolean mounted = StorageUtils.isExternalMounted();
				if (!mounted) {
					try {
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(activity,
							activity.getString(R.string.common_cardIsNotExist),
							Toast.LENGTH_LONG).show();
					return;
				} else {
					try {
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ApplicationInit.testMode = true;
					ActionRouter.forActivity(activity)
							.handleUrlWithFlag(url, false);
				}
			}
		}
		dialog.dismiss();
		activity.finish();
	}
}
