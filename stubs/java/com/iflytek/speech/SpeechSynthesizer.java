/*
 * Stand-in for the iFlytek speech-service client's SpeechSynthesizer (client jar not here; the
 * synthesis runs in the speech service app com.iflytek.speechcloud, which is not here either).
 * Initialization succeeds only when that app is installed. Speaking makes no sound: it reports
 * begin, progress in tenths and completion on the main thread, at the pace the "speed" parameter
 * gives the text (about 200 ms a character at speed 0, 50 ms at speed 100).
 */
package com.iflytek.speech;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashMap;

public class SpeechSynthesizer implements ISpeechModule {

	public static final String SERVICE_PACKAGE = "com.iflytek.speechcloud";

	/** The code onInit gets when the speech service app is missing. */
	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final HashMap<String, String> parameters = new HashMap<String, String>();

	private boolean ready = false;

	private boolean paused = false;

	private int progress = 0;

	private long stepTime = 0;

	private SynthesizerListener speaking = null;

	public SpeechSynthesizer(Context context, final InitListener listener) {
		boolean installed;
		try {
			context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		ready = installed;
		final int code = installed ? 0 : ERROR_COMPONENT_NOT_INSTALLED;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(SpeechSynthesizer.this, code);
			}
		});
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		if (!ready) {
			return ERROR_COMPONENT_NOT_INSTALLED;
		}
		handler.removeCallbacks(step);
		int speed;
		try {
			speed = Math.min(100, Math.max(0, Integer.parseInt(parameters.get("speed"))));
		} catch (NumberFormatException e) {
			speed = 50;
		}
		stepTime = Math.max(1, (long) text.length() * (200 - speed * 3 / 2) / 10);
		speaking = listener;
		paused = false;
		progress = 0;
		try {
			listener.onBufferProgress(100);
			listener.onSpeakBegin();
		} catch (RemoteException e) {
			return -1;
		}
		handler.postDelayed(step, stepTime);
		return 0;
	}

	public int pauseSpeaking(SynthesizerListener listener) {
		if (speaking != null && !paused) {
			paused = true;
			handler.removeCallbacks(step);
			try {
				speaking.onSpeakPaused();
			} catch (RemoteException e) {
				return -1;
			}
		}
		return 0;
	}

	public int resumeSpeaking(SynthesizerListener listener) {
		if (speaking != null && paused) {
			paused = false;
			try {
				speaking.onSpeakResumed();
			} catch (RemoteException e) {
				return -1;
			}
			handler.postDelayed(step, stepTime);
		}
		return 0;
	}

	public int stopSpeaking(SynthesizerListener listener) {
		handler.removeCallbacks(step);
		speaking = null;
		paused = false;
		return 0;
	}

	@Override
	public boolean destory() {
		stopSpeaking(null);
		ready = false;
		return true;
	}

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			SynthesizerListener listener = speaking;
			if (listener == null || paused) {
				return;
			}
			progress += 10;
			try {
				listener.onSpeakProgress(progress);
				if (progress >= 100) {
					speaking = null;
					listener.onCompleted(0);
				} else {
					handler.postDelayed(this, stepTime);
				}
			} catch (RemoteException e) {
				speaking = null;
			}
		}
	};
}
