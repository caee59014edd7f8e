/*
 * Stand-in for the external TTS app's service (com.snda.tts.service, a separately installed app that
 * is not here): the binder a client gets for the action "com.snda.tts.service.TtsService". It makes
 * no sound: a task is "spoken" at about 20 ms a character, with the app's status broadcasts (begin,
 * then done) sent on the asking package's action; b(package) stops what that package asked for.
 */
package com.snda.tts.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TtsService extends b {

	private final Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public TtsService(Context context) {
		this.context = context;
	}

	@Override
	public void a() {
	}

	@Override
	public int a(final TtsTask task) {
		if (task == null || task.a == null || task.b == null) {
			return -2;
		}
		handler.removeCallbacksAndMessages(null);
		context.sendBroadcast(new Intent(task.b).putExtra("type", d.a));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(new Intent(task.b).putExtra("type", d.b));
			}
		}, 20L * task.a.length());
		return 0;
	}

	@Override
	public void b(String packageName) {
		handler.removeCallbacksAndMessages(null);
	}
}
