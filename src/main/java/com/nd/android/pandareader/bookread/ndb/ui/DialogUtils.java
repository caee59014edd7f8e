/*
 * Static builders for the reader's dialogs on DialogBuilder: two exit dialogs whose button
 * finishes the activity, a single-choice list, and a network prompt. confirmNetworkUse may answer
 * the callback at once or only later from a button or cancel listener. Callers must therefore
 * treat the answer as possibly deferred.
 */
package com.nd.android.pandareader.bookread.ndb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.log.InitPrefs;
import com.nd.android.wscc.R;

public final class DialogUtils {
	public static void showExitDialog(final Activity activity,
			final String message) {
		new DialogBuilder(activity)
				.setMessage(message)
				.setTitle(R.string.menu_exit)
				.setNegativeButton(R.string.menu_exit,
						new ActivityExitListener(activity))
				.show();
	}

	public static void showTitledExitDialog(final Activity activity,
			final String message, final String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextSize(tv.getTextSize() + 4f);
		new DialogBuilder(activity)
				.setTitle(message)
				.setView(tv)
				.setNegativeButton(R.string.menu_exit,
						new TitledDialogExitListener(
								activity))
				.show();
	}

	public static void showChoiceDialog(final Context context,
			final String[] choices, final int selected,
			final Callback<Integer> listener) {
		new DialogBuilder(context)
				.setSingleChoiceItems(choices, selected,
						new ChoiceClickListener(listener))
				.show();
	}

	public static void confirmNetworkUse(final Context context,
			final Callback<Boolean> callback) {
		int value = InitPrefs.getNetworkEnable(context);
		// Only the stored value 2 skips the prompt and answers true at once; any other value shows
		// the dialog.
		if (value == 2) {
			callback.onSuccess(true);
		} else {
			DialogBuilder builder = new DialogBuilder(context);
			builder.setTitle(R.string.label_confirm);
			builder.setMessage(R.string.label_confirm_network);
			builder.setOnCancelListener(new BooleanCancelListener(callback));
			NetworkConfirmListener listener = new NetworkConfirmListener(
					callback, context);
			// One NetworkConfirmListener serves all three buttons and tells them apart by the
			// button code it receives.
			builder.setPositiveButton(R.string.label_enable_network,
					listener);
			builder.setNeutralButton(R.string.label_continue,
					listener);
			builder.setNegativeButton(R.string.cancel, listener);
			builder.show();
		}
	}
}
